package com.belromex.hivatlas.dragndrop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.belromex.hivatlas.main.R;
import com.belromex.hivatlas.rssfeed.DragNDropAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DragNDropListViewTest {

	private DragNDropListView list;

	private void touch(int action, int x, int y) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Presses at x on the row at position from, moves and lets go at y. */
	private void drag(int x, int from, int y) {
		View row = list.getChildAt(from);
		touch(MotionEvent.ACTION_DOWN, x, row.getTop() + row.getHeight() / 2);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void movesAndRemovesRowsDraggedByTheirGrip() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.allnews);
		list = (DragNDropListView) activity.findViewById(android.R.id.list);
		final ArrayList<String> titles = new ArrayList<String>(Arrays.asList("A", "B", "C", "D"));
		final ArrayList<String> urls = new ArrayList<String>(Arrays.asList("a", "b", "c", "d"));
		final DragNDropAdapter adapter = new DragNDropAdapter(activity, new int[] { R.layout.row }, new int[] { R.id.tv_item }, titles, urls);
		list.setAdapter(adapter);
		list.setDropListener(adapter);
		list.setRemoveListener(adapter);
		final int[] clicked = { -1 };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		View row2 = list.getChildAt(2);
		drag(10, 0, row2.getTop() + row2.getHeight() / 2);
		assertEquals(Arrays.asList("B", "C", "A", "D"), titles);
		assertEquals(Arrays.asList("b", "c", "a", "d"), urls);

		drag(10, 1, -20);
		assertEquals(Arrays.asList("B", "A", "D"), titles);
		assertEquals(Arrays.asList("b", "a", "d"), urls);
		assertEquals(3, list.getChildCount());

		// Away from the grip, a drag is no move and a tap clicks the row.
		drag(list.getWidth() - 10, 1, -20);
		assertEquals(Arrays.asList("B", "A", "D"), titles);
		View row = list.getChildAt(2);
		touch(MotionEvent.ACTION_DOWN, list.getWidth() - 10, row.getTop() + 5);
		touch(MotionEvent.ACTION_UP, list.getWidth() - 10, row.getTop() + 5);
		assertEquals(2, clicked[0]);
	}
}
