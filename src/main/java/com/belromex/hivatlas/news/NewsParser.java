/*
 * Fetches an XML feed for the HIV category on a background thread, parses it into items, and lists
 * their titles; tapping a title opens JobDiscription with that item's nid. setParsedData builds
 * nidList and titleList in parallel, so one list position means the same item in both. The fetch
 * starts only when the connectivity check passes; otherwise an alert closes the screen. The task's
 * progress dialog appears as soon as the task object is constructed, and onDestroy cancels the
 * task and dismisses that dialog.
 */
package com.belromex.hivatlas.news;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.jobs.JobDiscription;
import com.belromex.hivatlas.main.CheckNetworkConnectivity;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.ParsingContainer;
import com.belromex.hivatlas.main.ParsingItems;
import com.belromex.hivatlas.main.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.InputSource;

public class NewsParser extends ListActivity{

	/**
	 * Kept so onDestroy can cancel it; it stays null on the offline path.
	 */
	private GetResultFromServer task;
	
	/**
	 * Parallel lists: index i in each comes from the same parsed item.
	 */
	private ArrayList<String> nidList,titleList;
	private ParsingContainer parsingContainer;
	private TextView textTitle;
	private ImageButton ibtnHome;
	private CheckNetworkConnectivity checkNetworkConnectivity;
	/**Objects created for the final values */
	private final String SUCCESS = "SUCCESS";
	private final String OK = "OK";
	private final String MY_DEBUG_TAG = "WeatherForcaster";
	private final String BUNDLE_KEY_NAME = "LIST_ID";
	private static final String HIV_URL = "http://newsfeed.example/webservices.php?type=hiv";
	private static final String SCREEN_TITLE = "HIV";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		textTitle = (TextView)findViewById(R.id.tv_Title);
		textTitle.setText(SCREEN_TITLE);
		ibtnHome = (ImageButton)findViewById(R.id.btn_Home_list);
		
		/**Receives the response from the server and set to the list that has been initialized */
		checkNetworkConnectivity = new CheckNetworkConnectivity();
		// The offline branch never creates task, so onDestroy has nothing to cancel.
		if(checkNetworkConnectivity.isOnline(getApplicationContext())){
			task = new GetResultFromServer();
			task.execute();
		}
		else{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);     
            alertbox.setNeutralButton(OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)  {
					finish();
				}
			});
            alertbox.show();
		}
		ibtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),HivAtlas.class);
				/** Instead of creating new instance of the class it will call the previous declared instance */
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);					
				
			}
		});
	}
	
	@Override
	 protected void onListItemClick(ListView l, View v, int position, long id) {
	  super.onListItemClick(l, v, position, id);
	  Intent detailIntent = new Intent(NewsParser.this,JobDiscription.class);
	  // Position indexes nidList correctly because the adapter was built from titleList in the
	  // same order. Rows exist only after onPostExecute sets the adapter, so nidList is filled by
	  // then.
	  detailIntent.putExtra(BUNDLE_KEY_NAME, nidList.get(position));
	  startActivity(detailIntent);
	  
	 }
	
	/**Method to set item to the ArrayList from model class(ParsingItems) to display list item and get its nid*/
	private void setParsedData(ArrayList<ParsingItems> data){
		
		// Fresh lists on each call, so a repeated fetch replaces the previous items rather than
		// appending to them.
		nidList = new ArrayList<String>();
		titleList = new ArrayList<String>();
		for (int index = 0; index < data.size(); index++){
			nidList.add(data.get(index).getNid());
			titleList.add(data.get(index).getTitle());
		}
	}
	
	private class GetResultFromServer extends AsyncTask<String, Void, String>{
		
		/**
		 * This initializer runs when the task is constructed in onCreate, on the UI thread. The
		 * dialog therefore shows before execute(), and onPreExecute only configures it.
		 */
		final ProgressDialog  progressBar = ProgressDialog.show(NewsParser.this, null, getString(R.string.please_wait), true);
		
		@Override
		protected void onPreExecute() {
			// Backing out of the dialog finishes the activity, and onDestroy then cancels the
			// fetch.
			progressBar.setCancelable(true);
			progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}
		/**Fetching the feeds from the specified url*/
		@Override
		protected String doInBackground(String... arg0) {
			
			// Stays null if anything throws, and onPostExecute treats null as failure.
			String responseStatus = null;
			try {
			    URL url = new URL(HIV_URL);
			    parsingContainer = new ParsingContainer();
				InputStream in = url.openStream();
				ArrayList<ParsingItems> parsedData = parsingContainer.getParsedResponse(new InputSource(in));
				in.close();
				// Runs on the background thread; the lists are complete before onPostExecute reads
				// titleList.
				setParsedData(parsedData);
			    responseStatus = SUCCESS;
			    
			} catch (Exception e) {
			  // Logs the error, then falls through to return null.
			  Log.e(MY_DEBUG_TAG, "WeatherQueryError", e);
			}						
			return responseStatus;
		}

		@Override
		protected void onPostExecute(String resutlStatus){
			// Dismissed first so the dialog closes on both the success and the error path.
			progressBar.dismiss();
			// Non-null means SUCCESS. An empty feed still counts as success and shows an empty
			// list.
			if(resutlStatus != null){
	           setListAdapter(new ArrayAdapter<String>(
	                     NewsParser.this,
	                     R.layout.simple_list_items,
	                     R.id.text_items,
	                     titleList));
			}
			else{
				AlertDialog alertDialog = new AlertDialog.Builder(NewsParser.this).create();
				alertDialog.setTitle(R.string.SERVICE_ERROR_TITLE);
				alertDialog.setMessage(getResources().getString(R.string.SERVICE_ERROR));
				alertDialog.setButton(OK, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	// Confirming the service error closes the screen instead of leaving an
				    	// empty list.
				    	finish();    	
				    }
				});
				alertDialog.show();
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The session spans each visible period of the screen and is closed in onStop.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
        // capture user data
		FlurryAgent.logEvent("HIV Page Viewed");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Rotating or leaving the screen ends its fetch and wait dialog, so no result reaches a window
	 * that is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// cancel(true) may interrupt the blocking read. Once cancelled, AsyncTask skips
			// onPostExecute, so no adapter or error dialog is set afterward.
			task.cancel(true);
			task.progressBar.dismiss();
		}
	}
}
