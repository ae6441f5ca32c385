/*
 * Data record for one story, held in PPDataModelController's list and written to the cache file by
 * Gson. Gson uses the field names, or the @SerializedName names, as JSON keys. Most members are
 * plain accessors; getPhotoCaptionWithCredit, getScope and isLargeScope derive display values from
 * the fields.
 */
package com.melsaria.datamodel;

import com.google.gson.annotations.SerializedName;
import com.melsaria.PPConstants;

public class PPStory {
	
    
	private PPMuckReadsItem[] items;
	/**
	 * isRead, scrollPosition and contentHeight are not transient, so Gson writes them to the cache
	 * along with the content fields.
	 */
	private boolean isRead;
	private PPPodcast podcast;
	private String related_to;
	private String twitter_title;
	
	/**
	 * The controller compares this with PPConstants type values: getNextStory looks for the
	 * article type and updateItem for the podcast type.
	 */
	private String type;
	private String copyright;
	private String creative_commons;
	private String external_url;
	private String byline;
	private long entry_date;
	private long edit_date;
	private String scope;
	private String deck;
	private String[] authors;
	private String update_notes;
	private String related_note;
	private String title;
	private String url;
	private int postion;
	private String thumbnail;
	private String largePhoto;
	private String ogPhoto;
	private String leadPhoto;
	/**
	 * The JSON key drops the leading underscore, so cached data uses photoCaption and photoCredit
	 * as keys.
	 */
	@SerializedName("photoCaption")
	private String _photoCaption;
	@SerializedName("photoCredit")
	private String _photoCredit;
	private String copuplish_note;
	private String body;
	/**
	 * The controller finds, updates and checks stories by this value alone.
	 */
	private int entry_id;
	private int scrollPosition;
	private int contentHeight;
	
	
	
	public PPMuckReadsItem[] getItems() {
		return items;
	}
	
	public void setItems(PPMuckReadsItem[] items) {
		this.items = items;
	}
	
	public void setRelatedto(String related_to) {
		this.related_to = related_to;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public int getEntryId() {
		return entry_id;
	}
	
	public void setEntryId(int entry_id) {
		this.entry_id = entry_id;
	}
	
	public long getEntry_date() {
		return entry_date;
	}
	
	public void setEntryDate(long date) {
		entry_date = date;
	}
	
	public long getEdit_date() {
		return edit_date;
	}
	
	public void setEditDate(long date) {
		edit_date = date;
	}		
	
	/**
	 * Null unless set. updateItem copies it over only when the incoming story is a podcast.
	 */
	public PPPodcast getPodcast() {
		return podcast;
	}
	
	public void setPodcast(PPPodcast podcast) {
		this.podcast = podcast;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getExternal_url() {
		return external_url;
	}
	
	public void setExternalUrl(String external_url) {
		this.external_url = external_url;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTwitterTitle() {
		return twitter_title;
	}

	public void setTwitterTitle(String twitterTitle) {
		this.twitter_title = twitterTitle;
	}
	
	public String getByline() {
		return byline;
	}
	
	public void setByline(String byline) {
		this.byline = byline;
	}		
	
	public String[] getAuthors() {
		return authors;
	}
	
	public String getCopyright() {
		return copyright;
	}
	
	public void setCopyright(String cpr) {
		copyright = cpr;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public String getLeadPhoto() {
		return leadPhoto;
	}
	
	public void setLeadPhoto(String leadPhoto) {
		this.leadPhoto = leadPhoto;
	}
	
	public String getLargePhoto() {
		return largePhoto;
	}
	
	public void setLargePhoto(String largePhoto) {
		this.largePhoto = largePhoto;
	}
	
	public String getOgPhoto() {
		return ogPhoto;
	}
	
	public void setOgPhoto(String ogPhoto) {
		this.ogPhoto = ogPhoto;
	}
	
	public void setPhotoCaption(String photoCaption) {
		this._photoCaption = photoCaption;
	}
	
	public String getPhotoCaption() {		
		return _photoCaption;
	}
	
	public void setPhotoCredit(String credit) {
		_photoCredit = credit;
	}
	
	public String getPhotoCredit() {
		return _photoCredit;
	}
	
	/**
	 * Joins the caption and the bracketed credit, skipping either one when it is null or empty,
	 * and adds a space only when both are present. Caption "Harbor at dawn" with credit "Staff"
	 * gives "Harbor at dawn (Staff)". A credit alone gives "(Staff)", and neither gives an empty
	 * string, never null.
	 */
	public String getPhotoCaptionWithCredit() {
		StringBuilder result = new StringBuilder();
		String caption = getPhotoCaption();
		String credit = getPhotoCredit();
		if (caption != null && caption.isEmpty() == false) {
			result.append(getPhotoCaption());
		}
		if (credit != null && credit.isEmpty() == false) {
			if (result.length() > 0) {
				result.append(" ");
			}
			result.append("(");
			result.append(credit);
			result.append(")");
		}
		return result.toString();
	}
	
	public String getRelatedTo() {
		return related_to;
	}
	
	public String getUpdate_notes() {
		return update_notes;
	}
	
	public String getRelated_note() {
		return related_note;
	}
	
	public String getCopuplish_note() {
		return copuplish_note;
	}
	
	/**
	 * A null, empty or whitespace-only scope returns the standard appearance constant instead.
	 */
	public String getScope() {
		if (scope == null || scope.trim().length() == 0) {
			return PPConstants.STORY_APPEARANCE_STANDARD;
		}
		return scope;
	}
	
	public void setScope(String scope) {
		this.scope = scope;
	}
	
	/**
	 * Matches the large appearance constant ignoring letter case. A missing scope has already been
	 * turned into the standard value by getScope.
	 */
	public boolean isLargeScope() {
		String scopeValue = getScope();
		return scopeValue != null && scopeValue.equalsIgnoreCase(PPConstants.STORY_APPEARANCE_LARGE);
	}
	
	public int getPostion() {
		return postion;
	}
	
	public String getCreative_commons() {
		return creative_commons;
	}
	
	public String getDeck() {
		return deck;
	}
	
	public void setDeck(String desc) {
		this.deck = desc;
	}		
	
	public String getBody() {
		return body;
	}
	
	public void setBody(String body) {
		this.body = body;
	}	
	
	public int getScrollPosition(){
		return scrollPosition;
	}
	
	public void setScrollPosition(int pos) {
		scrollPosition = pos;
	}
	
	public boolean isRead(){
		return isRead;
	}
	
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public int getContentHeight() {
		return contentHeight;
	}

	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}

}
