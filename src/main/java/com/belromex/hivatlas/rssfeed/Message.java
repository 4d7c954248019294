package com.belromex.hivatlas.rssfeed;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One item of a feed, as BaseFeedParser reads it.
 */
public class Message {

	private String title;
	private String description;
	/** Null when the item has no link or one that is not a URL. */
	private URL link;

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

	public URL getLink() {
		return link;
	}

	public void setLink(String link) {
		try {
			this.link = new URL(link);
		} catch (MalformedURLException e) {
			this.link = null;
		}
	}
}
