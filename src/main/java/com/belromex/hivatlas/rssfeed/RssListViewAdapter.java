/*
 * Inflates rss_item rows itself and fills only the title view, so descriptions and links stay off
 * the list.
 */
package com.belromex.hivatlas.rssfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belromex.hivatlas.main.R;

import java.util.ArrayList;

/**
 * Rows of MessageList: one rss_item row with the title of each item.
 */
public class RssListViewAdapter extends ArrayAdapter<RssItem> {

	public RssListViewAdapter(Context context, ArrayList<RssItem> items) {
		super(context, R.layout.rss_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated with parent for its layout params but not attached; the ListView attaches
			// the returned row.
			row = LayoutInflater.from(getContext()).inflate(R.layout.rss_item, parent, false);
		}
		((TextView) row.findViewById(R.id.title)).setText(getItem(position).getTitle());
		return row;
	}
}
