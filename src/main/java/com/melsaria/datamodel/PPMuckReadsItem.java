package com.melsaria.datamodel;

/**
 * One outside link of a muck reads story. The field names are the keys that the cache file and
 * PPParser use, so renaming one loses what was saved under it.
 */
public class PPMuckReadsItem {
	private String source;
	private String title;
	private String url;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
