/*
 * Fetches the latest story list from the server, merges it with the stories the data model
 * controller already holds, and fetches each story's detail record. The finished list goes to the
 * controller in a single setData call. It also posts newsletter subscriptions. getStoriesList
 * sends its result to firstUpdate when nothing is stored yet; otherwise it goes to regularUpdate,
 * which merges and then calls cacheBodyAndOtherContent. Both paths call getExactStory once per
 * story, and a PPCounter shared by those callbacks detects the last answer. Every request goes
 * through one Volley queue that is created on first use.
 */
package com.melsaria.network;

import android.content.res.Resources;
import android.util.Patterns;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.melsaria.PPApp;
import com.melsaria.PPConstants;
import com.melsaria.PPParser;
import com.melsaria.R;
import com.melsaria.StoryDetailsListener;
import com.melsaria.datamodel.PPPodcast;
import com.melsaria.datamodel.PPStory;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPNetwork {

    private static final String TAG = "PPNetwork";

    private static final String SERVER_URL = "https://www.melsaria.org/api_v1/";
    private static final String LATEST_URL = SERVER_URL + "latest";

    /**
     * Shared by every request made here; getQueue creates it on first use.
     */
    private static RequestQueue queue;

    public static void getStoriesList() {
        RequestQueue queue = getQueue();

        String url;

        // When the debug custom URL preference is on, its value replaces the server base; a
        // trailing slash is added if missing so that "latest" becomes its own path segment.
        if(PPApp.getInstance().getPrefs().getUseDebugCustomUrlState()) {
            String urlBase = PPApp.getInstance().getPrefs().getDebugCustomUrlValue();
            if(!urlBase.endsWith("/")) {
                urlBase += "/";
            }
            url = urlBase + "latest";
        } else {
            url = LATEST_URL;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    JSONObject json;
                    JSONArray jArray;

                    String articlesString = "";

                    // If the answer has no readable "articles" array, the exception is only
                    // printed and articlesString keeps its initial value, so Gson receives no
                    // array text.
                    try {
                        json = new JSONObject(response);
                        jArray = json.getJSONArray("articles");
                        articlesString = jArray.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ArrayList<PPStory> newList = PPApp.getInstance().getGson()
                        .fromJson(articlesString, new TypeToken<ArrayList<PPStory>>(){}.getType());
                    // A null from Gson becomes an empty list; with no stored stories, firstUpdate
                    // then sends no requests and setData is never called. Null entries are dropped.
                    if(newList == null) {
                        newList = new ArrayList<PPStory>();
                    }
                    newList.removeAll(Collections.singleton(null));
                    ArrayList<PPStory> oldList = PPApp.getInstance().getDataModelController()
                        .getStories();

                    // With no stored stories every entry is new and needs details, so firstUpdate
                    // fetches them all; otherwise the merge runs on a copy.
                    if (oldList.isEmpty()) {
                        firstUpdate(newList);
                    } else {
                        // The copy is shallow: the merge's adds and removals leave the
                        // controller's own list untouched, but the PPStory objects are shared, so
                        // later detail fetches write into stories the controller also holds.
                        regularUpdate(new ArrayList<>(oldList), newList);
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Each attempt starts with a 500 ms timeout, and up to 4 retries follow. With Volley's
        // default backoff multiplier of 1, the timeout doubles each time, so the attempts wait
        // 500, 1000, 2000, 4000 and 8000 ms. The same policy is used for subscriptions and story
        // details.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, 4,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Uses the application context so the queue is not tied to any activity.
     */
    private static RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(PPApp.getInstance().getApplicationContext());
        }
        return queue;
    }

    private static ArrayList<PPStory> copyStories(ArrayList<PPStory> from) {
        ArrayList<PPStory> to = new ArrayList<>();
        if (from != null) {
            for (PPStory story: from) {
                to.add(story);
            }
        }
        return to;
    }

    /**
     * Merges newList into the copy of the stored list by entry id. Stored stories whose id is gone
     * are dropped; the loop walks backward so removals don't shift unvisited indexes. Unseen ids
     * are inserted at the front in newList order, and a story whose edit date changed is replaced
     * in place. Example: stored ids [5, 3] and new ids [9, 8, 5] give [9, 8, 5], with 5 replaced
     * only if its edit date differs.
     */
    private static void regularUpdate(ArrayList<PPStory> oldList, ArrayList<PPStory> newList) {

        // removing stories that do not exist in new list

        for (int index = oldList.size() - 1; index >= 0; --index) {
            PPStory story = oldList.get(index);
            if (!storyExists(story, newList)) {
                oldList.remove(story);
            }
        }

        // adding new stories from the new list and replacing edited ones

        int addindex = 0;
        for (PPStory story : newList) {
            if (story == null) {
                continue;
            }

            int index = getStoryIndex(story.getEntryId(), oldList);
            if (index == -1) {
                // addindex grows only on inserts, so new stories keep their newList order ahead of
                // all retained ones.
                oldList.add(addindex, story);
                addindex++;
            } else {
                // Replacement keeps the story at its current position; with equal edit dates the
                // stored object stays, along with any body it already has.
                if (oldList.get(index).getEdit_date() != story.getEdit_date()) {
                    oldList.remove(index);
                    oldList.add(index, story);
                }
            }
        }

        cacheBodyAndOtherContent(oldList, newList);
    }

    private static void cacheBodyAndOtherContent(ArrayList<PPStory> oldList,
                                                 ArrayList<PPStory> newList) {
        // One counter shared by all fetches below; it must reach outdated.size() before setData
        // runs.
        PPCounter c = new PPCounter();
        ArrayList<PPStory> outdated = new ArrayList<>();
        // Collects stories that lack a body or twitter title, or are older than the newList entry
        // with the same id; only these are fetched, and their number is passed as totalSize.
        for (int index = 0; index < oldList.size(); ++index) {
            PPStory oldStory = oldList.get(index);
            String body = oldStory.getBody();
            String title = oldStory.getTwitterTitle();
            // Every story left in oldList after regularUpdate has its id in newList, so the
            // getStoryIndex lookup here never yields -1.
            if (body == null || body.equals("")
                    || title == null || title.equals("")
                    || oldStory.getEdit_date() < newList.get(getStoryIndex(oldStory.getEntryId(), newList)).getEdit_date()) {
                outdated.add(oldStory);
            }
        }

        // With nothing to fetch, the merged list is published at once, unless it is empty, as it
        // is after an answer that could not be read.
        if (outdated.isEmpty() && !oldList.isEmpty()) {
            PPApp.getInstance().getDataModelController().setData(oldList);
        }
        // Each fetch updates its story inside oldList, and the whole oldList is published once the
        // last outdated story answers.
        for (PPStory story : outdated) {
            getExactStory(story.getEntryId(), oldList, outdated.size(), c);
        }
    }

    /**
     * Requests details for every listed story with totalSize equal to the list size, so setData
     * runs only after all have answered; an empty list sends nothing.
     */
    private static void firstUpdate(ArrayList<PPStory> list) {
        final PPCounter counter = new PPCounter();

        for (PPStory story : list) {
            getExactStory(story.getEntryId(), list, list.size(), counter);
        }
    }

    /**
     * Linear search by entry id that returns the first match's position, or -1; every entry is
     * dereferenced, so none may be null.
     */
    private static int getStoryIndex(int id, ArrayList<PPStory> list) {
        int index = 0;
        for (PPStory story : list) {
            if (story.getEntryId() == id) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    /**
     * Matches by entry id only and skips null entries; a null story or list counts as absent.
     */
    private static boolean storyExists(PPStory story, ArrayList<PPStory> list) {
        if (story == null || list == null) {
            return false;
        }
        for (PPStory s : list) {
            if (s == null) {
                continue;
            }

            if (story.getEntryId() == s.getEntryId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches one story's details and copies them into the story in list with the same id. The
     * counter rises whether or not details arrived, because detailedStory is null on failure. A
     * failed request therefore still counts toward totalSize, and that story keeps its old fields.
     * Volley delivers responses on the main thread, so the increments happen one at a time.
     */
    private static void getExactStory(final int id, final ArrayList<PPStory> list, final int totalSize,
                                      final PPCounter counter) {
        requestStoryDetails(id, detailedStory -> {

            for (PPStory story : list) {
                if (story.getEntryId() != id) {
                    continue;
                }

                if (detailedStory != null) {
                    story.setBody(detailedStory.getBody());
                    story.setTwitterTitle(detailedStory.getTwitterTitle());
                    story.setPhotoCaption(detailedStory.getPhotoCaption());
                    story.setPhotoCredit(detailedStory.getPhotoCredit());
                    // Podcast data is copied only for podcast-type stories.
                    if (story.getType().equals(PPConstants.STORY_TYPE_PODCAST)) {
                        story.setPodcast(detailedStory.getPodcast());
                    }
                }
                counter.counterValue++;
                // The equality test fires setData once, when the last of totalSize responses
                // arrives; with 3 outdated stories, the third callback to finish publishes the
                // list.
                if (counter.counterValue == totalSize) {
                    PPApp.getInstance().getDataModelController().setData(list);
                }
                break;
            }
        });
    }

    /**
     * Posts a subscription for email, with the API key, list id and endpoint read from string
     * resources. JSONObject.quote escapes the address, so quotes or backslashes in it cannot break
     * the JSON text.
     */
    public static void subscribe(String email) {
        Resources r = PPApp.getInstance().getResources();
        String apikey = r.getString(R.string.pp_mail_chimp_apikey);
        String id = r.getString(R.string.pp_mail_chimp_id);
        String url = r.getString(R.string.pp_mail_chimp_url);

        String requestBody = "{\"apikey\":\"" + apikey + "\"," +
            "\"id\":\"" + id + "\"," +
            "\"email\":{\"email\":" + JSONObject.quote(email) + "}," +
            "\"double_optin\":false," +
            "\"update_existing\":true}";
        JSONObject subRequest = null;

        try {
            subRequest = new JSONObject(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue queue = getQueue();
        // With a non-null body this Volley constructor sends a POST; if parsing above failed,
        // subRequest is null and the request is sent as a GET with no body.
        JsonObjectRequest request = new JsonObjectRequest(url, subRequest,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Toast.makeText(PPApp.getInstance(),
                        "Subscription succeed.",
                        Toast.LENGTH_SHORT).show();
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(PPApp.getInstance(),
                        "Subscription error. Please, try again.",
                        Toast.LENGTH_SHORT).show();
                }
            });

        request.setRetryPolicy(new DefaultRetryPolicy(500, 4,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);
    }

    /**
     * Null returns false; otherwise the whole sequence must match Android's email pattern.
     */
    public static boolean isValidEmail(CharSequence email) {
        if (email == null) {
            return false;
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Appends the entry id to the server base or to the debug custom base; with the default base,
     * id 42 gives a path ending in "api_v1/42".
     */
    public static void requestStoryDetails(int storyEntryId, final StoryDetailsListener listener) {
        String url;

        if(PPApp.getInstance().getPrefs().getUseDebugCustomUrlState()) {
            url = PPApp.getInstance().getPrefs().getDebugCustomUrlValue();

            if(!url.endsWith("/")) {
                url += "/";
            }
        } else {
            url = SERVER_URL;
        }

        requestStoryDetails(url + storyEntryId, listener);
    }

    /**
     * A null listener means no request is sent. The response must be a JSON array whose first
     * element holds the story. The listener gets the parsed PPStory, or null on a JSON or network
     * error, so getExactStory still counts the request.
     */
    public static void requestStoryDetails(String url, final StoryDetailsListener listener) {
        if (listener == null) {
            return;
        }

        StringRequest storyDetailsRequest = new StringRequest(Request.Method.GET,
            url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONArray jArray;
                    JSONObject json, podcastJson;

                    String body, twitterTitle, photoCaption,
                        photoCredit, podcastSummary, podcastAttachment;
                    body = null;
                    twitterTitle = null;
                    photoCaption = null;
                    photoCredit = null;
                    // Summary and attachment start as empty text rather than null, so the podcast
                    // gets empty text for any field that cannot be read.
                    podcastSummary = "";
                    podcastAttachment = "";

                    try {
                        jArray = new JSONArray(response);
                        json = (JSONObject) jArray.get(0);

                        // getString throws when a key is missing, so a story lacking any of these
                        // four fields is reported as null.
                        body = json.getString("body");
                        twitterTitle = json.getString("twitter_title");
                        photoCaption = json.getString("photo_caption");
                        photoCredit = json.getString("photo_credit");

                        podcastJson = json.has("podcast")
                            ? json.getJSONObject("podcast")
                            : null;

                        // Built even without a "podcast" key, so a podcast-type story then gets a
                        // PPPodcast with no fields set.
                        PPPodcast podcast = new PPPodcast();

                        if (podcastJson != null) {
                            // Both reads share one catch: a missing summary leaves both defaults,
                            // while a missing attachment keeps the summary already read.
                            try {
                                podcastSummary = podcastJson.getString("summary");
                                podcastAttachment = podcastJson.getString("attachment");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            podcast.setAttachment(podcastAttachment);
                            podcast.setSummary(podcastSummary);
                        }

                        // The parsed story's body, twitter title, caption and credit are replaced
                        // with the values read above.
                        PPStory story = PPParser.parseSingleArticle(json);

                        story.setBody(body);
                        story.setTwitterTitle(twitterTitle);
                        story.setPhotoCaption(photoCaption);
                        story.setPhotoCredit(photoCredit);
                        if (story.getType().equals(PPConstants.STORY_TYPE_PODCAST)) {
                            story.setPodcast(podcast);
                        }

                        listener.onStoryDetailsReady(story);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onStoryDetailsReady(null);
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onStoryDetailsReady(null);
            }
        });

        storyDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(500, 4,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getQueue().add(storyDetailsRequest);
    }

}
