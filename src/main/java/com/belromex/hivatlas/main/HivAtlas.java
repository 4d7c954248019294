package com.belromex.hivatlas.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.alarm.MedicineList;
import com.belromex.hivatlas.findhospital.NearHospitalFinderActivity;
import com.belromex.hivatlas.jobs.Jobs;
import com.belromex.hivatlas.news.News;
import com.belromex.hivatlas.news.NewsLetter;
import com.belromex.hivatlas.rssfeed.MainScreenActivity;
import com.belromex.hivatlas.youtube.YoutubeSearchListActivity;

/**
 * Main class. 
 * This class displays the listview 
 * from which the user can reach information, nearby hospitals, jobs, medicines and latest news.
 *
 */
public class HivAtlas extends Activity {
	 
	private LinearLayout rootLayout;
	Rotate3dAnimation mInAnimation;
	private boolean isBackFlag = false;
	/**
	 * Array containing the name of the classes implementing each functionality.
	 * To add another menu item create a new activity with new class, and add 
	 * here.  
	 */
	private static final Class[] CLASSES = {MainScreenActivity.class, Jobs.class, YoutubeSearchListActivity.class, News.class, 
		NewsLetter.class, MedicineList.class, NearHospitalFinderActivity.class};
	
	/**
	 * ListView to hold list items. 
	 */
	private ListView listView;
	
	private Button btnInfo;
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
		setContentView(R.layout.main);
		
		String items[] = getResources().getStringArray(R.array.MAIN_SCREEN_LIST_ITEMS);
		
		rootLayout = (LinearLayout)findViewById(R.id.layout_hiv_root);
		listView = (ListView) findViewById(R.id.listView);
		btnInfo  = (Button) findViewById(R.id.btn_info);
		
		listView.setAdapter(new CommonListAdapter(this, items));
		
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isBackFlag = true;
				Intent intent = new Intent(HivAtlas.this, InfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isBackFlag = false;
				Intent intent  = new Intent(HivAtlas.this, CLASSES[position]);
				startActivity(intent);
			}

		});
	} 

	@Override
	protected void onStart() {
		super.onStart();		
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		//Event added for Flurry custom event tracking.
		FlurryAgent.logEvent("Main Screen Viewed");
	} 

	@Override
	protected void onStop() {
		super.onStop(); 
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Display mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int centerY = mDisplay.getHeight() / 2;
		int centerX = mDisplay.getWidth() / 2;
		// Rotate the screen back in when returning from the info page.
		if(isBackFlag) {
			isBackFlag = false;
			mInAnimation = new Rotate3dAnimation(90f, 0f, centerX, centerY, 0.0f, false);
			mInAnimation.setDuration(600);
			mInAnimation.setStartOffset(10);
			rootLayout.setAnimation(mInAnimation);
		}
	}
}
