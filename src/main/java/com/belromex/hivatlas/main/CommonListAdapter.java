package com.belromex.hivatlas.main;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter for the rows of the menu screens (HivAtlas, Jobs and News): one main_list_item row for
 * each name.
 */
public class CommonListAdapter extends ArrayAdapter<String> {

	public CommonListAdapter(Context context, String[] items) {
		super(context, R.layout.main_list_item, items);
	}
}
