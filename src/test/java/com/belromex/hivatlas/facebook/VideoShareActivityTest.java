/*
 * Tests how VideoShareActivity chooses, plays and posts a video, against StandInServer, which
 * takes Graph uploads and feed posts and hands out tokens. A signed-in state is made by storing a
 * token in the "facebook-session" preferences. Choices arrive as activity results. Each post runs
 * until the progress dialog closes, and the last toast then tells the outcome. ShareTest reuses
 * the static helpers get and awaitPost.
 */
package com.belromex.hivatlas.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.VideoView;

import com.belromex.hivatlas.facebook.api.Utility;
import com.belromex.hivatlas.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoShareActivityTest {

	private VideoShareActivity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// These static fields outlive an activity, so they are cleared before each test builds a
		// fresh one.
		VideoShareActivity.mVideoPath = null;
		VideoShareActivity.isYoutube = false;
		Utility.mFacebook = null;
		activity = Robolectric.setupActivity(VideoShareActivity.class);
	}

	public static String get(String url) throws Exception {
		// Reads the whole body as UTF-8.
		return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
	}

	/** The session that an earlier sign-in stored, with a token that the Graph stand-in handed out. */
	public static void storeSession(Context context) throws Exception {
		String token = get("http://graph.facebook.com/oauth/access_token").replaceAll("access_token=([^&]*).*", "$1");
		// commit writes the preference at once, so the activity sees the session the next time it
		// reads it.
		context.getSharedPreferences("facebook-session", 0).edit().putString("access_token", token).commit();
	}

	/** Runs the UI thread until the latest dialog (the progress dialog) is gone; gives back the last toast. */
	public static String awaitPost() throws Exception {
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls at most 500 times, 20 ms apart (about 10 s). With no dialog it returns at once,
		// and the toast returned may be an older one if the post showed none.
		for (int i = 0; i < 500 && progress != null && progress.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private String post() throws Exception {
		activity.findViewById(R.id.post_video).performClick();
		return awaitPost();
	}

	private Intent choose(int item) {
		activity.findViewById(R.id.choose_video).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The third item (index 2) shows a further alert whose neutral button must be pressed
		// before the Intent starts.
		if (item == 2) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the Intent started for a result, so the test can answer it with receiveResult.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** A video file of the given size: at the path given, or a new one. */
	private static String video(String path, int bytes) throws Exception {
		File file = path == null ? File.createTempFile("clip", ".3gp") : new File(path);
		file.getParentFile().mkdirs();
		// Only the file's length is set, creating the file if needed; its bytes are never written.
		new RandomAccessFile(file, "rw").setLength(bytes);
		return file.getPath();
	}

	@Test
	public void playsAndUploadsAVideoChosenFromTheGallery() throws Exception {
		storeSession(activity);
		Intent pick = choose(1);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.3gp");
		// A provider row for the picked video; its Uri is the gallery's answer, and from it comes
		// the path stored in mVideoPath.
		Uri uri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		String chosen = VideoShareActivity.mVideoPath;
		// A video that the provider no longer has leaves the choice as it was.
		shadowOf(activity).receiveResult(choose(1), Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "999")));
		assertEquals(chosen, VideoShareActivity.mVideoPath);
		// The file is made at the chosen path only now, 3000 bytes long, so that play and post
		// have a real file.
		video(VideoShareActivity.mVideoPath, 3000);

		activity.findViewById(R.id.play).performClick();
		VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
		assertTrue(videoView.isShown());
		assertEquals(VideoShareActivity.mVideoPath, shadowOf(videoView).getVideoURIString());

		assertEquals("Posted on your Facebook wall.", post());
		// The server records an upload's source by its byte count.
		assertTrue(get("http://graph.facebook.com/me/videos").contains("\"source\":\"3000 bytes\""));
	}

	@Test
	public void postsAYoutubeLinkTakenFromTheClipboard() throws Exception {
		storeSession(activity);
		Intent view = choose(2);
		// Choosing YouTube opens the site at a fixed video; what gets posted is the link the user
		// copies.
		assertEquals("http://www.youtube.com/watch?v=cxLG2wtE7TM", view.getDataString());
		String id = "" + System.nanoTime();
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText("http://www.youtube.com/watch?v=" + id);
		// The view comes back cancelled, yet the copied link must still be posted after the screen
		// is rebuilt.
		shadowOf(activity).receiveResult(view, Activity.RESULT_CANCELED, null);
		// The screen is made anew, as after a turn of the device, before the user posts.
		activity = Robolectric.setupActivity(VideoShareActivity.class);

		assertEquals("Posted on your Facebook wall.", post());
		assertTrue(get("http://graph.facebook.com/me/feed").contains("watch?v=" + id + "\""));
	}

	@Test
	public void refusesWhatItCannotPost() throws Exception {
		assertEquals("Please select video to post.", post());
		activity.findViewById(R.id.play).performClick();
		assertEquals("Please select video to play.", ShadowToast.getTextOfLatestToast());

		VideoShareActivity.mVideoPath = video(null, 4000 * 1024);
		// 4000 × 1024 = 4,096,000 bytes is refused for its size. A 10-byte file with no stored
		// session is refused for want of a login, and nothing is uploaded.
		assertEquals("Please select video less than 4 Mb", post());
		VideoShareActivity.mVideoPath = video(null, 10);
		assertEquals("Not signed in to Facebook: share a news item or a video to Facebook first.", post());
		assertFalse(get("http://graph.facebook.com/me/videos").contains("\"10 bytes\""));

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the connection message is shown even though no session is
		// stored, so that check comes before the sign-in check.
		assertEquals("No internet connection found.", post());
	}
}
