package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flurry analytics SDK, which is not rebuilt here. It keeps the open sessions and
 * the logged events in memory and sends nothing anywhere.
 */
public final class FlurryAgent {

	private static final List<Context> sessions = new ArrayList<Context>();
	private static final List<String> events = new ArrayList<String>();
	private static String apiKey;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
		sessions.add(context);
	}

	public static synchronized void onEndSession(Context context) {
		sessions.remove(context);
	}

	/** Hands the event on through {@link q}, as the SDK does. */
	public static void logEvent(String event) {
		new q(new a(event, apiKey)).run();
	}

	static synchronized void access$3800(String key, String event) {
		events.add(event);
	}

}
