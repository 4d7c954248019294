package com.belromex.hivatlas.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpenYouTubePlayerActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private OpenYouTubePlayerActivity play(String id) {
		Intent intent = new Intent(null, Uri.parse("ytv://" + id));
		OpenYouTubePlayerActivity activity = Robolectric.buildActivity(OpenYouTubePlayerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void playsTheBestStreamThatAVideoViewPlays() {
		// The stand-in's catalogue gives this video the formats 5 (FLV), 18 (MP4 360p) and 22 (MP4 720p).
		ViewGroup content = (ViewGroup) play("Hiv0Basics1").findViewById(android.R.id.content);
		ShadowVideoView video = shadowOf((VideoView) content.getChildAt(0));
		assertEquals("http://www.youtube.com/videoplayback?id=Hiv0Basics1&itag=22", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void closesWithItsAlertForAnUnknownIdOrNoPlayableStream() {
		// PrEPguide04 has only format 5, which a VideoView does not play.
		for (String id : new String[] { "NoSuchVideo", "PrEPguide04" }) {
			OpenYouTubePlayerActivity activity = play(id);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("This video cannot be played.", shadowOf(alert).getMessage());
			alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}
}
