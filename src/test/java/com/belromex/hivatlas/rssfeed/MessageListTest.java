/*
 * Tests the feed item list screen opened with feedurl and feedTitle extras: loading from
 * StandInServer, its header and date, the tap into NewsDetailsActivity, the alert for a feed that
 * cannot be loaded, and what happens to the wait dialog on recreate. setUp starts the server and
 * makes AsyncTask work run inline on the calling thread, so loading has finished by the time open
 * has idled the main looper. The recreate test swaps in an executor that drops the task, so
 * loading never ends and its wait dialog stays up.
 */
package com.belromex.hivatlas.rssfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.hivatlas.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// Runnable::run executes each background task at once on the thread that submits it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private MessageList open(String feedUrl) {
		Intent intent = new Intent().putExtra("feedurl", feedUrl).putExtra("feedTitle", "DevNetJobs");
		// setup() takes the activity through create, start and resume, which starts the feed load.
		MessageList activity = Robolectric.buildActivity(MessageList.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void listsTheFeedAndATapOpensAnItem() {
		MessageList activity = open("http://216.119.85.221/artman2/publish/rss.xml");
		assertEquals("DevNetJobs", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// The date view shows the current day in the "MMM dd,yyyy" pattern, so the expected text
		// is built from today's date in that same pattern.
		assertEquals(new SimpleDateFormat("MMM dd,yyyy").format(new Date()),
				((TextView) activity.findViewById(R.id.date)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.rss_list);
		assertEquals(2, list.getAdapter().getCount());
		// Each row is itself a TextView; child 1 is the second feed item.
		assertEquals("Data Manager, TB & HIV Study", ((TextView) list.getChildAt(1)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Programme Officer, HIV Prevention - Nairobi", intent.getStringExtra("feedTitle"));
		// The description reaches the details screen with its HTML markup untouched.
		assertEquals("<p>A community health NGO seeks a <b>programme officer</b> for its HIV prevention work. Closing date: 30 June.</p>",
				intent.getStringExtra("feedDesc"));
		assertEquals("http://216.119.85.221/artman2/publish/jobs/programme_officer.shtml", intent.getStringExtra("feedLink"));
		assertEquals("DevNetJobs", intent.getStringExtra("Headerinfo"));
	}

	@Test
	public void aFeedThatCannotBeLoadedEndsInTheAlert() {
		// The test expects no feed to be loadable from this URL, which takes the failure branch.
		MessageList activity = open("http://www.who.int/feeds/no_such_feed.xml");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.NETWORK_CONNECTION_ERROR), shadowOf(alert).getMessage().toString());
		// Clicking the neutral button and idling the looper runs the alert's click handler.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The failure branch's OK leaves the screen open with its empty list.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void turningTheScreenWhileLoadingTakesItsWaitDialogAlong() {
		// An executor that never runs the task keeps the load, and the wait dialog it shows, in
		// progress.
		ShadowPausedAsyncTask.overrideExecutor(fetch -> { });
		ActivityController<MessageList> screen = Robolectric.buildActivity(MessageList.class,
				new Intent().putExtra("feedurl", "http://www.who.int/feeds/no_such_feed.xml")).setup();
		// The latest dialog at this point is the wait dialog shown when loading began.
		Dialog wait = ShadowDialog.getLatestDialog();
		// recreate destroys the activity as on a configuration change and builds a new one; the
		// old wait dialog must not be left showing.
		screen.recreate();
		assertFalse(wait.isShowing());
	}
}
