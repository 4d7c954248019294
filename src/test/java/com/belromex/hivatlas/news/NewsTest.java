/*
 * Checks the news screens: a category lists its titles, a tapped title opens JobDiscription with
 * the text, and the home button goes back to the menu. It also checks that offline the alert
 * closes the screen, that a screen left while loading leaves no dialog behind, and that a failed
 * fetch shows the service error. The public opened and shownPage helpers are reused by JobsTest.
 */
package com.belromex.hivatlas.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.hivatlas.jobs.JobDiscription;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Opens the screen that the given one started, as Android would, and lets it fetch. */
	public static Activity opened(Activity from) throws Exception {
		// Takes the next intent the screen started, as Android would when handling it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Builds the activity named in the intent, passes it that intent, and runs it up to
		// resume.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Delivers the result the inline fetch posted.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	public static String shownPage(Activity description) throws Exception {
		// The load data is URL-encoded, so it is decoded as UTF-8 before callers search it as
		// text.
		return URLDecoder.decode(shadowOf((WebView) description.findViewById(R.id.webView1)).getLastLoadData().data, "UTF-8");
	}

	@Test
	public void aCategoryListsItsTitlesAndOpensTheTappedItem() throws Exception {
		News news = Robolectric.setupActivity(News.class);
		ListView categories = (ListView) news.findViewById(R.id.listView);
		// Five categories; category 0 is titled HIV and lists two items.
		assertEquals(5, categories.getCount());
		shadowOf(categories).performItemClick(0);
		Activity screen = opened(news);
		assertEquals("HIV", ((TextView) screen.findViewById(R.id.tv_Title)).getText().toString());
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("Study: treatment as prevention works", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);
		Activity description = opened(screen);
		// News items open JobDiscription, the same description screen the job lists use.
		assertEquals(JobDiscription.class, description.getClass());
		assertTrue(shownPage(description).contains("A ten-year study shows that people on treatment do not pass on the virus."));

		screen.findViewById(R.id.btn_Home_list).performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(HivAtlas.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings back the menu already on the stack instead of stacking
		// another one.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void offlineTheAlertClosesTheScreen() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen alert at once instead of fetching.
		shadowOf(cm).setActiveNetworkInfo(null);
		NewsParser4 screen = Robolectric.setupActivity(NewsParser4.class);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.NETWORK_CONNECTION_ERROR), shadowOf(alert).getMessage().toString());
		// The neutral button closes the screen once idle() runs what the click posted.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aScreenLeftWhileLoadingLeavesNoDialogBehind() {
		List<Runnable> fetches = new ArrayList<Runnable>();
		// Collects the fetches instead of running them, so they stay pending while the screens
		// turn and close.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		for (Class<? extends Activity> screenClass : List.of(NewsParser.class, NewsParser3.class, NewsParser4.class)) {
			// Turned while loading: the first screen's wait dialog goes with it.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass).setup();
			Dialog turned = ShadowDialog.getLatestDialog();
			// recreate() destroys the activity and builds a new one, as turning the device does.
			screen.recreate();
			// The destroyed instance's wait dialog must be dismissed.
			assertFalse(turned.isShowing());
			// Back on the wait dialog closes the screen; its fetch then fails and shows nothing.
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.get().isFinishing());
			// The fetches still pending now belong to screens that are gone.
			screen.pause().stop().destroy();
		}
		// Counts the dialogs shown so far, so any dialog a late fetch shows would raise it.
		int shown = ShadowDialog.getShownDialogs().size();
		// Port 9 makes the pending fetches fail, so each takes its error path after its screen has
		// gone.
		System.setProperty("http.proxyPort", "9");
		try {
			for (Runnable fetch : fetches) {
				fetch.run();
			}
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restored even if a fetch throws, since later requests read this property at each
			// call.
			System.setProperty("http.proxyPort", "80");
		}
		// No failed fetch may show an alert on a screen that is gone.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aFailedFetchGivesTheServiceError() {
		// The proxy setting is read at each request: a closed port makes the fetch fail.
		System.setProperty("http.proxyPort", "9");
		try {
			// The fetch fails during setup, and its result waits on the looper until idle().
			NewsParser1 screen = Robolectric.setupActivity(NewsParser1.class);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(screen.getString(R.string.SERVICE_ERROR), shadowOf(alert).getMessage().toString());
		} finally {
			System.setProperty("http.proxyPort", "80");
		}
	}
}
