/*
 * Exercises the feed list screen: its 48 titled feeds, a tap opening MessageList with the feed's
 * URL and title as extras, the home button, the alert shown when offline, and drag-and-drop
 * reordering and removal on the DragNDropListView. setUp builds the activity fully and idles the
 * main looper so posted layout work has run before the tests read child views. The helpers tap,
 * touch and drag turn positions and coordinates into item clicks and raw touch events; drag
 * presses at x 10, where the row's grip is, then moves and releases at the given y.
 */
package com.belromex.hivatlas.rssfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.belromex.hivatlas.dragndrop.DragNDropListView;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

	private MainScreenActivity activity;
	private DragNDropListView list;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		list = (DragNDropListView) activity.getListView();
		// Runs the work posted during setup so the list's children are laid out before getChildAt
		// is called.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row at position, on the first screen of the list, and returns the started activity. */
	private Intent tap(int position) {
		// getChildAt counts only laid-out children, so position must be on the first screen; the
		// same number is passed as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	private void touch(int action, int x, int y) {
		// Each event is built with downTime, eventTime and meta state 0; the one-second idle that
		// follows runs any work the list posted with a delay of up to a second before the next
		// event.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Drags the row at from by its grip, at the row's left end, and lets go at y. */
	private void drag(int from, int y) {
		View row = list.getChildAt(from);
		// Pressing at the vertical middle of the row picks that row for the drag.
		touch(MotionEvent.ACTION_DOWN, 10, row.getTop() + row.getHeight() / 2);
		touch(MotionEvent.ACTION_MOVE, 10, y);
		touch(MotionEvent.ACTION_UP, 10, y);
	}

	@Test
	public void listsTheFeedsByTitleAndATapOpensOne() {
		ListAdapter adapter = list.getAdapter();
		assertEquals(48, adapter.getCount());
		assertEquals("AIDS-INDIA", adapter.getItem(0));
		assertEquals("About HIV", adapter.getItem(2));
		assertEquals("wartaaids", adapter.getItem(47));
		Intent intent = tap(2);
		assertEquals(MessageList.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://z.about.com/6/g/aids/b/rss2.xml", intent.getStringExtra("feedurl"));
		assertEquals("About HIV", intent.getStringExtra("feedTitle"));

		activity.findViewById(R.id.btn_Home_list).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HivAtlas.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// With no active network the activity sees no connection, so the next tap starts nothing
		// and shows the error alert instead.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(tap(2));
		assertEquals(activity.getString(R.string.NETWORK_CONNECTION_ERROR),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aDraggedFeedMovesOrGoesAndATapOpensWhatIsThere() {
		View third = list.getChildAt(2);
		// Dropping row 0 on the middle of the third row moves AIDS-INDIA to position 2.
		drag(0, third.getTop() + third.getHeight() / 2);
		assertEquals("AIDS-INDIA", list.getAdapter().getItem(2));
		// Releasing at y -20, above the list, removes the dragged row, so the count falls from 48
		// to 47, and the first child is left visible after the drop.
		drag(0, -20);
		assertEquals(47, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());
		// Away from the grip, a press and a release in place is a plain tap.
		View second = list.getChildAt(1);
		// Near the right edge, far from the grip at x 10, so no drag starts.
		touch(MotionEvent.ACTION_DOWN, list.getWidth() - 10, second.getTop() + 5);
		touch(MotionEvent.ACTION_UP, list.getWidth() - 10, second.getTop() + 5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// After the move and the removal AIDS-INDIA sits at position 1, so the tap on the second
		// child opens its feed.
		assertEquals("AIDS-INDIA", intent.getStringExtra("feedTitle"));
		assertEquals("http://rss.groups.yahoo.com/group/AIDS-INDIA/rss", intent.getStringExtra("feedurl"));
	}
}
