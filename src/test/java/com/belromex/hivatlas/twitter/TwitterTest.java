package com.belromex.hivatlas.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private ActivityController<PrepareRequestTokenActivity> controller;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static JSONArray timeline() throws Exception {
		URL url = new URL("http://api.twitter.com/1.1/statuses/user_timeline.json");
		return new JSONArray(new String(url.openStream().readAllBytes(), "UTF-8"));
	}

	/** Starts the sign-in for a tweet; gives back the authorize page that the browser is sent to. */
	private String startSignIn(String tweet) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PrepareRequestTokenActivity.class);
		controller = Robolectric.buildActivity(PrepareRequestTokenActivity.class, start.putExtra("tweet_msg", tweet)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(controller.get()).getNextStartedActivity();
		return browser.getDataString();
	}

	/** The browser's callback, then the outcome: whether a Twitter login is stored now. */
	private boolean callback(String uri) {
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		return TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(controller.get()));
	}

	@Test
	public void signsInThenTweetsALongMessageInOrder() throws Exception {
		String message = String.format("%019d ", System.nanoTime()) + "abcdefghi ".repeat(20) + "x".repeat(150);
		HttpURLConnection page = (HttpURLConnection) new URL(startSignIn(message)).openConnection();
		page.setInstanceFollowRedirects(false);
		assertTrue(callback(page.getHeaderField("Location")));

		// 139 characters cut at a space, the 8 words left, then a 150-character word cut at 140.
		JSONArray tweets = timeline();
		StringBuilder joined = new StringBuilder();
		for (int i = tweets.length() - 4; i < tweets.length(); i++) {
			joined.append(tweets.getJSONObject(i).getString("text"));
		}
		assertEquals(message.replace(" ", ""), joined.toString().replace(" ", ""));
		assertEquals(139, tweets.getJSONObject(tweets.length() - 4).getString("text").length());
	}

	@Test
	public void aRefusedSignInTweetsNothing() throws Exception {
		int before = timeline().length();
		String page = startSignIn("Refused");
		assertFalse(callback(PrepareRequestTokenActivity.CALLBACK_URL + "?denied=" + Uri.parse(page).getQueryParameter("oauth_token")));
		assertEquals(before, timeline().length());
	}
}
