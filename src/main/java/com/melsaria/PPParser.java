/*
 * Turns one article JSON object into a PPStory, copying scalar fields, an optional podcast object
 * and an optional items array. Each field read goes through a helper that catches JSONException,
 * logs it and substitutes 0 or an empty string, so a missing or mistyped key never stops the
 * parse. The result is always a PPStory, possibly with mostly default fields.
 */
package com.melsaria;

import com.melsaria.datamodel.PPMuckReadsItem;
import com.melsaria.datamodel.PPPodcast;
import com.melsaria.datamodel.PPStory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPParser {

	private static final String TAG = "PPParser";

	public static PPStory parseSingleArticle(JSONObject jsonResponse) {
		JSONObject jsonPodcast  = null;
		JSONArray jsonMuckReadsItems = null;
		PPStory article = new PPStory();
		// A missing entry_id gives 0; a numeric string such as "42" is coerced by org.json to 42.
		article.setEntryId(getIntFromJsonObject(jsonResponse, "entry_id"));
		article.setType(getStringFromJsonObject(jsonResponse, "type"));
		// Dates are read as longs, falling back to 0 when the key is absent or not numeric.
		article.setEntryDate(getLongFromJsonObject(jsonResponse, "entry_date"));
		article.setEditDate(getLongFromJsonObject(jsonResponse, "edit_date"));
		article.setUrl(getStringFromJsonObject(jsonResponse, "url"));
		article.setExternalUrl(getStringFromJsonObject(jsonResponse, "external_url"));
		article.setTitle(getStringFromJsonObject(jsonResponse, "title"));
		article.setTwitterTitle(getStringFromJsonObject(jsonResponse, "twitter_title"));
		article.setPhotoCaption(getStringFromJsonObject(jsonResponse, "photoCaption"));
		article.setPhotoCredit(getStringFromJsonObject(jsonResponse, "photoCredit"));
		article.setByline(getStringFromJsonObject(jsonResponse, "byline"));
		article.setCopyright(getStringFromJsonObject(jsonResponse, "copyright"));
		article.setThumbnail(getStringFromJsonObject(jsonResponse, "thumbnail"));
		article.setLeadPhoto(getStringFromJsonObject(jsonResponse, "leadPhoto"));
		article.setLargePhoto(getStringFromJsonObject(jsonResponse, "largePhoto"));
		article.setOgPhoto(getStringFromJsonObject(jsonResponse, "ogPhoto"));
		article.setScope(getStringFromJsonObject(jsonResponse, "scope"));
		article.setDeck(getStringFromJsonObject(jsonResponse, "deck"));
		article.setBody(getStringFromJsonObject(jsonResponse, "body"));
        article.setRelatedto(getStringFromJsonObject(jsonResponse, "related_to"));

        try {
            // has() guards the optional key; if podcast exists but is not an object, getJSONObject
            // throws, the error is logged and no podcast is set.
            if (jsonResponse.has("podcast")) {
                jsonPodcast = jsonResponse.getJSONObject("podcast");
            }
        } catch (JSONException e) {
            PPLog.e(TAG, e.toString());
        }
		if (jsonPodcast != null) {
			PPPodcast podcast = new PPPodcast();
			podcast.setAttachment(getStringFromJsonObject(jsonPodcast, "attachment"));
			podcast.setSummary(getStringFromJsonObject(jsonPodcast, "summary"));
			article.setPodcast(podcast);
		}

		try {
			// Same pattern for items: a non-array value is caught and logged, and setItems is then
			// never called.
			if (jsonResponse.has("items")) {
				jsonMuckReadsItems = jsonResponse.getJSONArray("items");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonMuckReadsItems != null) {
			// Array is sized to the JSON length. If reading element i throws JSONException, as
			// it does for an element that is not an object, items[i] stays null, so entries can
			// be null.
			PPMuckReadsItem[] items = new PPMuckReadsItem[jsonMuckReadsItems.length()];
			for (int i = 0; i < jsonMuckReadsItems.length(); i++) {
				PPMuckReadsItem item = new PPMuckReadsItem();
				try {
					JSONObject jsonItem = jsonMuckReadsItems.getJSONObject(i);
					item.setSource( getStringFromJsonObject( jsonItem, "source") );
					item.setTitle( getStringFromJsonObject( jsonItem, "title") );
					item.setUrl( getStringFromJsonObject( jsonItem, "url") );
					items[i] = item;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			article.setItems(items);
		}
		return article;
	}

	/**
	 * Returns 0 both for a missing key and for a stored 0, so callers cannot tell them apart.
	 */
	private static int getIntFromJsonObject(JSONObject jObj, String varName) {
		int t;
		try {
			t = jObj.getInt(varName);
		} catch (JSONException e) {
			PPLog.e(TAG, e.toString());
			t = 0;
		}
		return t;
	}

	private static long getLongFromJsonObject(JSONObject jObj, String varName) {
		long t;
		try {
			t = jObj.getLong(varName);
		} catch (JSONException e) {
			PPLog.e(TAG, e.toString());
			t = 0;
		}
		return t;
	}

	private static String getStringFromJsonObject(JSONObject jObj, String varName) {
		String t;
		try {
			// getString throws for a missing key, which falls back to an empty string; numeric
			// values are converted to their text form, so 5 becomes "5".
			t = jObj.getString(varName);
		} catch (JSONException e) {
			PPLog.e(TAG, e.toString());
			t = "";
		}
		return t;
	}

}
