package com.belromex.hivatlas.resume;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.hivatlas.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lets the user pick a file from the phone's storage. Folders come first, then files, each sorted by
 * name; a folder opens on a tap and Back goes up to its parent until the top. A tapped file is
 * returned with RESULT_OK and its path in the "file_path" extra, which PostAction and UploadResume read.
 */
public class FilePickerActivity extends ListActivity {

	public static final String EXTRA_FILE_PATH = "file_path";

	private File topDirectory, directory;
	private ArrayList<File> files = new ArrayList<File>();
	private FilePickerListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The empty view sits beside the list in the default layout of ListActivity.
		View emptyView = getLayoutInflater().inflate(R.layout.file_picker_empty_view, null);
		((ViewGroup) getListView().getParent()).addView(emptyView);
		getListView().setEmptyView(emptyView);

		topDirectory = Environment.getExternalStorageDirectory();
		directory = topDirectory;
		adapter = new FilePickerListAdapter(this, files);
		setListAdapter(adapter);
		refreshFilesList();
	}

	/**
	 * Lists the current directory again: its folders, then its files, each sorted by name.
	 */
	private void refreshFilesList() {
		files.clear();
		ArrayList<File> plainFiles = new ArrayList<File>();
		File[] children = directory.listFiles();
		if (children != null) {
			Arrays.sort(children, new Comparator<File>() {
				public int compare(File f1, File f2) {
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			});
			for (File f : children) {
				if (f.isDirectory()) {
					files.add(f);
				} else {
					plainFiles.add(f);
				}
			}
		}
		files.addAll(plainFiles);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		if (!directory.equals(topDirectory)) {
			directory = directory.getParentFile();
			refreshFilesList();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File newFile = (File) l.getItemAtPosition(position);
		if (newFile.isDirectory()) {
			directory = newFile;
			refreshFilesList();
		} else {
			Intent extra = new Intent();
			extra.putExtra(EXTRA_FILE_PATH, newFile.getAbsolutePath());
			setResult(RESULT_OK, extra);
			finish();
		}
	}

	/**
	 * One file_picker_list_item row a file: the folder or file icon and the name.
	 */
	private class FilePickerListAdapter extends ArrayAdapter<File> {

		public FilePickerListAdapter(Context context, ArrayList<File> objects) {
			super(context, R.layout.file_picker_list_item, R.id.file_picker_text, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			File file = getItem(position);
			((TextView) row.findViewById(R.id.file_picker_text)).setText(file.getName());
			((ImageView) row.findViewById(R.id.file_picker_image))
					.setImageResource(file.isDirectory() ? R.drawable.folder : R.drawable.file);
			return row;
		}
	}
}
