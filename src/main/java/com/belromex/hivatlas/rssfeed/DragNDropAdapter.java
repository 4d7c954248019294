package com.belromex.hivatlas.rssfeed;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belromex.hivatlas.dragndrop.DropListener;
import com.belromex.hivatlas.dragndrop.RemoveListener;

import java.util.ArrayList;

/**
 * Rows of the feed list: each title in the TextView itemIDs[0] of an itemLayouts[0] row. A drop
 * or a removal changes the very title and URL lists it was given, so the caller's lists keep the
 * order on screen.
 */
public class DragNDropAdapter extends ArrayAdapter<String> implements DropListener, RemoveListener {

	private ArrayList<String> mContent;
	private ArrayList<String> mUrls;

	public DragNDropAdapter(Context context, int[] itemLayouts, int[] itemIDs, ArrayList<String> content,
			ArrayList<String> urls) {
		super(context, itemLayouts[0], itemIDs[0], content);
		mContent = content;
		mUrls = urls;
	}

	/** Moves the feed at from to the position to. */
	public void onDrop(int from, int to) {
		mContent.add(to, mContent.remove(from));
		mUrls.add(to, mUrls.remove(from));
		notifyDataSetChanged();
	}

	/** Removes the feed at which. */
	public void onRemove(int which) {
		mContent.remove(which);
		mUrls.remove(which);
		notifyDataSetChanged();
	}
}
