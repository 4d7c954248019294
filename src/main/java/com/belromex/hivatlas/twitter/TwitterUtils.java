package com.belromex.hivatlas.twitter;

import android.content.SharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

/**
 * Tells whether a Twitter login is stored, and tweets with it (OAuth 1.0a, signed by signpost).
 */
public class TwitterUtils {

	static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String UPDATE_URL = "http://api.twitter.com/1.1/statuses/update.json?status=";
	private static final int MAX_TWEET_LENGTH = 140;

	/** True when PrepareRequestTokenActivity has stored an access token and its secret. */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		return prefs.getString(OAuth.OAUTH_TOKEN, null) != null
				&& prefs.getString(OAuth.OAUTH_TOKEN_SECRET, null) != null;
	}

	/**
	 * Tweets the message; a message longer than a tweet goes as several, in order, each cut at
	 * the last space or line break that keeps it within 140 characters (or at 140 when there is
	 * none).
	 */
	public static void sendLongTweet(SharedPreferences prefs, String msg) throws Exception {
		String rest = msg.trim();
		while (rest.length() > 0) {
			int end = rest.length();
			if (end > MAX_TWEET_LENGTH) {
				end = Math.max(rest.lastIndexOf(' ', MAX_TWEET_LENGTH), rest.lastIndexOf('\n', MAX_TWEET_LENGTH));
				if (end <= 0) {
					end = MAX_TWEET_LENGTH;
				}
			}
			sendTweet(prefs, rest.substring(0, end).trim());
			rest = rest.substring(end).trim();
		}
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		OAuthConsumer consumer = new DefaultOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		consumer.setTokenWithSecret(prefs.getString(OAuth.OAUTH_TOKEN, ""),
				prefs.getString(OAuth.OAUTH_TOKEN_SECRET, ""));
		HttpURLConnection conn = (HttpURLConnection) new URL(UPDATE_URL + OAuth.percentEncode(msg)).openConnection();
		conn.setRequestMethod("POST");
		consumer.sign(conn);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("Tweet refused: HTTP " + conn.getResponseCode());
		}
	}
}
