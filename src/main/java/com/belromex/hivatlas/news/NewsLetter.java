/*
 * Offers a multi-select list of newsletter names and forwards the chosen names to NewsAction. Each
 * tap rebuilds chkdata from the list view's checked positions, so chkdata mirrors the current
 * selection as stringified ids. post turns those ids back into indexes of listItems and passes the
 * names as one string under "Key".
 */
package com.belromex.hivatlas.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import java.util.ArrayList;
import java.util.List;

public class NewsLetter extends Activity {

	private ListView lView;
	private ImageButton ibtnHome;
	public String[] str;
	public Button subscribe;
	int i = 0;
	/**
	 * Each entry's index is what post parses back out of chkdata, so the order matters.
	 */
	private String[] listItems = {"HIV ATLAS Daily Digest","Latest Jobs (Weekly)","New Classified Ads(Weekly)","New IEC(Weekly)",
			"New Polls(Weekly)","New Resumes(Weekly)","Upcoming Conferences(Weekly)"};
	/**
	 * Stringified adapter ids of the currently checked rows, rebuilt on every tap.
	 */
	ArrayList<String> chkdata = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsletter);
		lView = (ListView) findViewById(R.id.ListView01);
		ibtnHome = (ImageButton)findViewById(R.id.btn_Home_list);
		subscribe =(Button)findViewById(R.id.submit);
		lView.setAdapter(new ArrayAdapter<Object>(this, R.layout.list_item, listItems));
		lView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);  // Multiple selection list.
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					List<Long> list = new ArrayList<Long>();
					int i;
					// Unchecked rows can remain in this array with a false value, which is why
					// valueAt is tested before adding.
					SparseBooleanArray checked = lView.getCheckedItemPositions();
					for (i = 0; i < checked.size(); i++)
						if (checked.valueAt(i)) {
							// ArrayAdapter returns the position as the id, so checked rows 1 and 3
							// give ids 1 and 3.
							list.add(lView.getAdapter().getItemId(
									checked.keyAt(i)));
						}
					// Cleared before refilling so that unchecked rows drop out instead of piling
					// up.
					if(chkdata.size()>0)
						chkdata.clear();
					for (i = 0; i < list.size(); i++) {
						chkdata.add(list.get(i).toString());
					}

			}
		});
		

		ibtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsLetter.this,HivAtlas.class);
				/** Instead of creating new instance of the class it will call the previous declared instance */
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);					
				
			}
		});
		subscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				post();
			}
		});
	}
	private void post()
	{
		// With nothing selected, an alert is shown and NewsAction is not opened.
		if(chkdata.size()!=0){
		ArrayList<String>chkdataenter = new ArrayList<String>();
		for (int i = 0; i < chkdata.size(); i++){
			// Works because the ids are list positions; for example, "3" becomes listItems[3],
			// "New IEC(Weekly)".
			int position = Integer.parseInt(chkdata.get(i));
			chkdataenter.add(listItems[position]);
		}
		Bundle b = new Bundle();
		// Concatenation uses ArrayList.toString, so rows 1 and 3 give "[Latest Jobs (Weekly), New
		// IEC(Weekly)]". NewsAction displays this string and mails it.
		b.putString("Key", ""+chkdataenter);
		Intent intent = new Intent(this,NewsAction.class);
		intent.putExtras(b);
		startActivity(intent);
		}
		else
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setMessage("Please Select at least one Newsletter");     
            alertbox.setNeutralButton("Ok", null);

            alertbox.show();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
        // capture user data
		FlurryAgent.logEvent("Newsletter Page Viewed");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
