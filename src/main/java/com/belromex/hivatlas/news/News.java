/*
 * Shows a menu of news categories read from a string-array resource and opens a feed screen for
 * whichever row is tapped. The tapped row's position indexes straight into CLASSES, so the order
 * of NEWS_LIST_ITEMS and the order of CLASSES must line up. An analytics session opens in onStart
 * and closes in onStop.
 */
package com.belromex.hivatlas.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.main.CommonListAdapter;
import com.belromex.hivatlas.main.R;

public class News  extends Activity {
	/**
	 * Targets in row order: row 0 opens NewsParser and row 4 opens NewsParser4. Reordering either
	 * this array or the resource array sends rows to the wrong screen.
	 */
	private static final Class[] CLASSES = {
		NewsParser.class, NewsParser1.class, NewsParser2.class,
		NewsParser3.class, NewsParser4.class
	};
	private ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.classifiedblog);	
		listView = (ListView)findViewById(R.id.listView);
		
		String[] listItems = getResources().getStringArray(R.array.NEWS_LIST_ITEMS);
		listView.setAdapter(new CommonListAdapter(this, listItems));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position is used unchanged as the array index, with no mapping table in
				// between.
				Intent i = new Intent(News.this, CLASSES[position]);
				startActivity(i);			    	 
			}
		});		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
        // capture user data
		FlurryAgent.logEvent("Classified blogs Page Viewed");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
