package com.belromex.hivatlas.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpenYouTubePlayerActivityTest {

	@Test
	public void closesWithItsAlertForAnUnknownIdOrNoPlayableStream() throws Exception {
		StandInServer.start();
		// AsyncTask work then runs on the calling thread, so the video lookup ends before the
		// looper is drained.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// PrEPguide04 has only format 5, which a VideoView does not play.
		for (String id : new String[] { "NoSuchVideo", "PrEPguide04" }) {
			Intent intent = new Intent(null, Uri.parse("ytv://" + id));
			OpenYouTubePlayerActivity activity = Robolectric.buildActivity(OpenYouTubePlayerActivity.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("This video cannot be played.", shadowOf(alert).getMessage());
			alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			// Runs what the click posted before checking whether the activity is finishing.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}
}
