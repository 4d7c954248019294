package com.belromex.hivatlas.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.main.CommonListAdapter;
import com.belromex.hivatlas.main.R;
import com.belromex.hivatlas.resume.PostAction;
import com.belromex.hivatlas.resume.UploadResume;

/**
 * Class provides the user interface to hold list of server access options for job listing.
 */
public class Jobs extends Activity {

	/**
	 * Array containing the name of the classes implementing each functionality.
	 */
	private static final Class[] CLASSES = {CollatedJob.class, FeaturedJob.class, PostAction.class, UploadResume.class};

	/**
	 * ListView to hold list items.
	 */
	private ListView listView;

	/**
	 * Called when activity is first created. 
	 * 
	 * Initiates the list view with list item names. Handles list item selection by
	 * transfering control to the selected Activity.
	 * 
	 * @param Bundle object.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobs);

		String listItems[] = getResources().getStringArray(R.array.JOB_LIST_ITEMS);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new CommonListAdapter(this, listItems));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent  = new Intent(Jobs.this, CLASSES[position]);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();		
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		//Event added for Flurry custom event tracking.
		FlurryAgent.logEvent("Jobs & Resume Page Viewed");
	} 

	@Override
	protected void onStop() {
		super.onStop(); 
		FlurryAgent.onEndSession(this);
	}
}
