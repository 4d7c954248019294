package com.belromex.hivatlas.rssfeed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the items of a feed: RSS 2.0, whose item elements stand inside the channel, and RSS 1.0
 * in its RDF form, whose item elements stand beside it. The channel's own title and link are not
 * an item and are left out.
 */
public class BaseFeedParser {

	static final String ITEM = "item";
	static final String TITLE = "title";
	static final String LINK = "link";
	static final String DESCRIPTION = "description";

	private final String feedUrl;

	public BaseFeedParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	/**
	 * Fetches the feed and returns its items in their order. A feed that cannot be fetched or read
	 * throws a RuntimeException.
	 */
	public List<Message> parse() {
		List<Message> messages = new ArrayList<Message>();
		try {
			InputStream in = new URL(feedUrl).openConnection().getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				// Names without their prefix, so that the RDF form's items read the same.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(in, null);
				Message message = null;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG && name.equals(ITEM)) {
						message = new Message();
					} else if (type == XmlPullParser.START_TAG && message != null) {
						if (name.equals(TITLE)) {
							message.setTitle(parser.nextText().trim());
						} else if (name.equals(LINK)) {
							message.setLink(parser.nextText().trim());
						} else if (name.equals(DESCRIPTION)) {
							message.setDescription(parser.nextText());
						}
					} else if (type == XmlPullParser.END_TAG && name.equals(ITEM)) {
						messages.add(message);
						message = null;
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return messages;
	}
}
