package com.belromex.hivatlas.facebook.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Facebook session (access token and its expiry) in the app's preferences, so that a
 * later share, on any screen, posts without signing in again.
 */
public class SessionStore {

	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires";

	public static void save(Facebook session, Context context) {
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit()
				.putString(TOKEN, session.accessToken)
				.putLong(EXPIRES, session.accessExpires).commit();
	}

	public static void restore(Facebook session, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.accessToken = prefs.getString(TOKEN, null);
		session.accessExpires = prefs.getLong(EXPIRES, 0);
	}
}
