/*
 * Drives the file picker activity under Robolectric against the emulated external storage
 * directory, checking the listing order, moving into a folder and back out, and the empty-view
 * state. Each test first makes folders and files under that directory, then starts the activity,
 * reads the row labels through rows, and simulates clicks and back presses. The expected order
 * puts folders before files and sorts each group without regard to case, so docs comes before
 * Music and Alpha.txt before zeta.txt.
 */
package com.belromex.hivatlas.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.hivatlas.main.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {

	/** The names the list shows, top to bottom. */
	private static String rows(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the convertView builds a fresh row each time, so every adapter
			// position is read, not only the rows laid out on screen.
			View row = list.getAdapter().getView(i, null, list);
			names.append(((TextView) row.findViewById(R.id.file_picker_text)).getText()).append(' ');
		}
		// The trim drops the space appended after the last name; an empty adapter gives an empty
		// string.
		return names.toString().trim();
	}

	@Test
	public void walksIntoAFolderAndBackOutToTheTop() throws Exception {
		File top = Environment.getExternalStorageDirectory();
		File docs = new File(top, "docs");
		docs.mkdirs();
		new File(top, "Music").mkdirs();
		new File(top, "zeta.txt").createNewFile();
		new File(top, "Alpha.txt").createNewFile();
		new File(docs, "cv.pdf").createNewFile();

		FilePickerActivity activity = Robolectric.setupActivity(FilePickerActivity.class);
		ListView list = activity.getListView();
		assertEquals("docs Music Alpha.txt zeta.txt", rows(list));

		// Position 0 is docs, the first folder, so the click opens it and the list shows its one
		// file.
		list.performItemClick(null, 0, 0);
		assertEquals("cv.pdf", rows(list));
		activity.onBackPressed();
		assertEquals("docs Music Alpha.txt zeta.txt", rows(list));
		// At the top folder there is no parent to go back to, so back closes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyFolderShowsTheEmptyView() {
		new File(Environment.getExternalStorageDirectory(), "empty").mkdirs();
		FilePickerActivity activity = Robolectric.setupActivity(FilePickerActivity.class);
		ListView list = activity.getListView();
		// The top folder holds the folder just made, so the list has rows and its empty view stays
		// hidden until the click below opens that folder.
		assertEquals(View.GONE, list.getEmptyView().getVisibility());

		list.performItemClick(null, 0, 0);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
	}
}
