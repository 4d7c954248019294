/*
 * Exercises Share to Facebook and Share to Twitter from NewsDetailsActivity and
 * YtubeListDescActivity against StandInServer, which answers the Graph and Twitter addresses and
 * keeps what is posted. Each share taps Share, then a button of the share dialog. With no stored
 * login, the test plays the sign-in: the Facebook app's result, or the Twitter browser flow
 * through PrepareRequestTokenActivity. It then reads the feed or timeline back to check what went
 * out. A repeat Facebook share must start no sign-in.
 */
package com.belromex.hivatlas.facebook;

import static com.belromex.hivatlas.facebook.VideoShareActivityTest.awaitPost;
import static com.belromex.hivatlas.facebook.VideoShareActivityTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.belromex.hivatlas.facebook.api.Utility;
import com.belromex.hivatlas.main.R;
import com.belromex.hivatlas.rssfeed.NewsDetailsActivity;
import com.belromex.hivatlas.twitter.PrepareRequestTokenActivity;
import com.belromex.hivatlas.twitter.TwitterUtils;
import com.belromex.hivatlas.youtube.YtubeListDescActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StandInServer;

/** Share → Facebook and Share → Twitter, from the news and video screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private NewsDetailsActivity news;
	private String title;
	private String date;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// AsyncTask background work runs inline on the calling thread instead of on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The Facebook client is static, so it is cleared to keep a client from an earlier test
		// from being reused.
		Utility.mFacebook = null;
	}

	private void news(String description) {
		// The nanoTime makes the title unique; since the server keeps every post, feed checks then
		// find only this test's item.
		Intent start = new Intent().putExtra("Headerinfo", "Header").putExtra("feedTitle", "Title " + System.nanoTime())
				.putExtra("feedDesc", description).putExtra("feedLink", "news.example");
		news = Robolectric.buildActivity(NewsDetailsActivity.class, start).setup().get();
		title = ((TextView) news.findViewById(R.id.rsstitle)).getText().toString();
		// The first six characters of the shown date are dropped, leaving the part that the posts
		// carry after "Date:".
		date = ((TextView) news.findViewById(R.id.rssdate)).getText().toString().substring(6);
	}

	/** Taps Share, then the given button of the share dialog. */
	private static void share(Activity activity, int share, int button) {
		activity.findViewById(share).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Facebook app's sign-in gives its result, with a token that the Graph stand-in handed out. */
	private static void signIn(Activity activity, int resultCode) throws Exception {
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Takes the token value from the server's "access_token=...&..." answer and returns it as
		// the "access_token" extra of the result.
		String token = get("http://graph.facebook.com/oauth/access_token").replaceAll("access_token=([^&]*).*", "$1");
		shadowOf(activity).receiveResult(signIn, resultCode, new Intent().putExtra("access_token", token));
	}

	private static JSONArray list(String url) throws Exception {
		// Strips the {"data": wrapper and its closing brace, leaving the bare array.
		return new JSONArray(get(url).replaceAll("^\\{\"data\":|\\}$", ""));
	}

	private static String lastPost(String field) throws Exception {
		JSONArray feed = list("http://graph.facebook.com/me/feed");
		return feed.getJSONObject(feed.length() - 1).getString(field);
	}

	private static JSONArray timeline() throws Exception {
		return list("http://api.twitter.com/1.1/statuses/user_timeline.json");
	}

	/** The tweets from the given index on, joined, with one space for each run of spaces and line breaks. */
	private static String tweets(int from) throws Exception {
		JSONArray tweets = timeline();
		String joined = "";
		for (int i = from; i < tweets.length(); i++) {
			joined += " " + tweets.getJSONObject(i).getString("text");
		}
		// Joining with spaces and collapsing whitespace undoes the cuts between tweets, whatever
		// space or line break each cut swallowed, so the result can be compared with the whole
		// message.
		return joined.trim().replaceAll("\\s+", " ");
	}

	@Test
	public void postsANewsItemOnceSignedInAndThenWithTheStoredSession() throws Exception {
		news("<b>Body</b> text");
		share(news, R.id.btn_share, R.id.btn_dialog_facebook);
		// A cancelled sign-in posts nothing and stores no token.
		signIn(news, Activity.RESULT_CANCELED);
		assertFalse(get("http://graph.facebook.com/me/feed").contains(title));
		assertNull(news.getSharedPreferences("facebook-session", 0).getString("access_token", null));

		share(news, R.id.btn_share, R.id.btn_dialog_facebook);
		signIn(news, Activity.RESULT_OK);
		assertEquals("Posted on your Facebook wall.", awaitPost());
		// The post puts the header, the title, the date and the description (its markup removed)
		// on separate lines.
		assertEquals("Header\n" + title + "\nDate:" + date + "\nBody text", lastPost("message"));

		share(news, R.id.btn_share, R.id.btn_dialog_facebook);
		assertNull(shadowOf(news).getNextStartedActivityForResult());
		assertEquals("Posted on your Facebook wall.", awaitPost());
		// Splitting the feed on the title and counting the gaps gives how often the title appears:
		// twice, once per successful share.
		assertEquals(2, get("http://graph.facebook.com/me/feed").split(title).length - 1);
	}

	@Test
	public void postsAVideoLinkOnceSignedInAndThenWithTheStoredSession() throws Exception {
		String id = "" + System.nanoTime();
		Intent start = new Intent().putExtra("NAME", "Name").putExtra("title", "Title").putExtra("playUrl", id);
		Activity activity = Robolectric.buildActivity(YtubeListDescActivity.class, start).setup().get();
		share(activity, R.id.imgbtn_youtube_share, R.id.btn_dialog_facebook);
		signIn(activity, Activity.RESULT_OK);
		assertEquals("Posted on your Facebook wall.", awaitPost());
		assertEquals("http://www.youtube.com/watch?v=" + id, lastPost("link"));

		share(activity, R.id.imgbtn_youtube_share, R.id.btn_dialog_facebook);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("Posted on your Facebook wall.", awaitPost());
	}

	/**
	 * Shares the news item to Twitter with no login stored, and plays the browser: the authorize
	 * page's redirect, or a refusal, comes back as the callback. Tells whether a login is stored.
	 */
	private boolean signInToTwitter(boolean allow) throws Exception {
		share(news, R.id.btn_share, R.id.btn_dialog_twitter);
		Intent start = shadowOf(news).getNextStartedActivity();
		assertEquals(PrepareRequestTokenActivity.class.getName(), start.getComponent().getClassName());
		ActivityController<PrepareRequestTokenActivity> sign = Robolectric.buildActivity(PrepareRequestTokenActivity.class, start).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The sign-in activity opens the authorize page in a view Intent, and the page's address
		// carries the request token.
		Uri page = shadowOf(sign.get()).getNextStartedActivity().getData();
		HttpURLConnection browser = (HttpURLConnection) new URL(page.toString()).openConnection();
		// Reading the Location header without following the redirect gives the callback that a
		// browser would open. A refusal is built as the callback with denied set to the request
		// token.
		browser.setInstanceFollowRedirects(false);
		String callback = allow ? browser.getHeaderField("Location")
				: "x-oauth-twitter://callback?denied=" + page.getQueryParameter("oauth_token");
		// The callback reaches the running activity as a new intent, as a browser's redirect
		// would.
		sign.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sign.get().isFinishing());
		return TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(news));
	}

	@Test
	public void signsInToTwitterThenTweetsANewsItemInOrder() throws Exception {
		// Tweets are cut at a space or line break, and a 150-character word at 140.
		news("abcdefghi ".repeat(20) + "x".repeat(150));
		// The description is twenty 10-character words (200 characters), then one 150-character
		// word. The expected text is the whole shared message with that word split into 140 and 10
		// characters, because TwitterUtils cuts at 140 when no space or line break comes before.
		String message = "Header: " + title + " Date:" + date + " " + "abcdefghi ".repeat(20) + "x".repeat(140) + " " + "x".repeat(10);
		int before = timeline().length();
		// The sign-in ends with a login stored and the pending share already tweeted, so the new
		// tweets are checked at once.
		assertTrue(signInToTwitter(true));
		assertEquals(message, tweets(before));

		before = timeline().length();
		share(news, R.id.btn_share, R.id.btn_dialog_twitter);
		// With the login stored, the share tweets at once and reports by toast.
		assertEquals("Tweet sent !", awaitPost());
		assertEquals(message, tweets(before));
	}

	@Test
	public void aRefusedTwitterSignInTweetsNothing() throws Exception {
		news("Refused");
		int before = timeline().length();
		// A refused sign-in stores no login and adds no tweet.
		assertFalse(signInToTwitter(false));
		assertEquals(before, timeline().length());
	}
}
