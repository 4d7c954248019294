/*
 * Plain holder whose three fields stay null until set. Unlike Message, it keeps the link as the
 * given string, with no check that it is a URL.
 */
package com.belromex.hivatlas.rssfeed;

/**
 * One row of MessageList: an item's title, description and link.
 */
public class RssItem {

	private String title;
	private String description;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
