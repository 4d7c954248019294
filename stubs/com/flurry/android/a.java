package com.flurry.android;

/**
 * Stand-in: one logged event, as {@link q} hands it on: the event in a, the session's key in b.
 */
final class a {
	final String a;
	final String b;

	a(String event, String key) {
		this.a = event;
		this.b = key;
	}
}
