/*
 * Checks that ImageLoader shows the stub drawable at once, sets the downloaded bitmap when it
 * arrives, and leaves a view alone when it has meanwhile been asked for another URL.
 */
package com.belromex.hivatlas.lazyadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.belromex.hivatlas.main.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private static boolean showsStub(ImageView view) {
		// Matches on the resource id the shown drawable was created from, not on its pixels.
		return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.stub;
	}

	@Test
	public void setsTheDownloadedImageButNotOnARowReusedMeanwhile() throws Exception {
		StandInServer.start();
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		ImageView row = new ImageView(RuntimeEnvironment.getApplication());
		ImageView reused = new ImageView(RuntimeEnvironment.getApplication());
		loader.DisplayImage("http://i.ytimg.com/vi/Hiv0Basics1/default.jpg", row);
		loader.DisplayImage("http://i.ytimg.com/vi/TestingHIV2/default.jpg", reused);
		// The same view is asked for a second URL before its first download ends.
		loader.DisplayImage("http://i.ytimg.com/vi/NoSuchVideo/default.jpg", reused);
		assertTrue(showsStub(row));
		// shutdown() lets the queued downloads run to the end; awaitTermination waits up to 10 s
		// for them.
		loader.executorService.shutdown();
		loader.executorService.awaitTermination(10, TimeUnit.SECONDS);
		// Runs the UI-thread posts that put the finished bitmaps on the views.
		shadowOf(Looper.getMainLooper()).idle();
		// The stand-in's thumbnail is 120 x 90.
		assertEquals(120, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());
		// The TestingHIV2 bitmap must not land on this view because its latest request was another
		// URL, and that last URL leaves the stub in place.
		assertTrue(showsStub(reused));
	}
}
