/*
 * Plain holder for one story's podcast details, held by PPStory and copied across by updateItem.
 * The strings start empty instead of null and size starts at 0. Only summary and attachment have
 * setters.
 */
package com.melsaria.datamodel;

public class PPPodcast {
	private String rss_title = "";
	private String attachment = "";
	private String subtitle = "";
	private long size;
	private String duration = "";
	private String summary  = "";
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
		
	public String getRss_title() {
		return rss_title;
	}
	
	public String getAttachment() {
		return attachment;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public long getSize() {
		return size;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public String getSummary() {
		return summary;
	}
	
}
