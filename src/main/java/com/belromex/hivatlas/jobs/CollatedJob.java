/*
 * On create it checks the network and either starts a GetResultFromServer task or shows an alert
 * whose button closes the screen. The task fills nidList and titleList in matching order, so a
 * list position gives the nid passed to JobDiscription. onPostExecute then binds the titles or
 * shows the error. onStart and onStop open and close a Flurry session, and onDestroy cancels the
 * task and its dialog.
 */
package com.belromex.hivatlas.jobs;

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
import com.belromex.hivatlas.main.CheckNetworkConnectivity;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.ParsingContainer;
import com.belromex.hivatlas.main.ParsingItems;
import com.belromex.hivatlas.main.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.InputSource;

/**
 * List screen of the collated jobs of the job server. It fetches the list once, shows the titles,
 * and opens {@link JobDiscription} with the tapped job's nid. {@link FeaturedJob} is the same screen
 * with its own address and title.
 */
public class CollatedJob extends ListActivity {

	/**
	 * Set only when the network check passes; it stays null on the offline path.
	 */
	private GetResultFromServer task;

	/**
	 * Parallel lists where index i of each belongs to the same parsed item; both stay null until a
	 * fetch succeeds.
	 */
	private ArrayList<String> nidList, titleList;
	private final String SUCCESS = "SUCCESS";
	private final String OK = "OK";
	private final String MY_DEBUG_TAG = "CollatedJob";
	private final String BUNDLE_KEY_NAME = "LIST_ID";
	private static final String COLLATED_URL = "http://portal.example/hivjobs.php?type=collated";
	private static final String SCREEN_TITLE = "COLLATED JOBS";

	/**
	 * Address of the list and title of the screen.
	 */
	private final String listUrl, screenTitle;

	public CollatedJob() {
		this(COLLATED_URL, SCREEN_TITLE);
	}

	/**
	 * Lets FeaturedJob reuse this screen with its own list address and title; Android creates the
	 * activity through the public no-argument constructor.
	 */
	protected CollatedJob(String listUrl, String screenTitle) {
		this.listUrl = listUrl;
		this.screenTitle = screenTitle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.tv_Title)).setText(screenTitle);
		ImageButton ibtnHome = (ImageButton) findViewById(R.id.btn_Home_list);

		// When offline, no task is started, and the alert's OK closes the screen rather than
		// leaving an empty list.
		if (new CheckNetworkConnectivity().isOnline(getApplicationContext())) {
			task = new GetResultFromServer();
			task.execute();
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
			alertbox.setNeutralButton(OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alertbox.show();
		}
		ibtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), HivAtlas.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, JobDiscription.class);
		// position indexes nidList directly, because the adapter shows titleList, which was built
		// in the same order.
		intent.putExtra(BUNDLE_KEY_NAME, nidList.get(position));
		startActivity(intent);
	}

	/**
	 * Fetches and parses the list in the background; a failed fetch or parse shows the service error.
	 */
	private class GetResultFromServer extends AsyncTask<String, Void, String> {

		/**
		 * Shown when the task is constructed in onCreate, before execute runs; onDestroy dismisses
		 * it through this field.
		 */
		final ProgressDialog progressBar = ProgressDialog.show(CollatedJob.this, null, getString(R.string.please_wait), true);

		@Override
		protected void onPreExecute() {
			// Cancelling the wait closes the screen, and onDestroy then cancels the task.
			progressBar.setCancelable(true);
			progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				InputStream in = new URL(listUrl).openStream();
				// Any exception from the fetch, the parse or an item goes to the catch and yields
				// null.
				ArrayList<ParsingItems> parsedData = new ParsingContainer().getParsedResponse(new InputSource(in));
				in.close();
				nidList = new ArrayList<String>();
				titleList = new ArrayList<String>();
				for (ParsingItems item : parsedData) {
					nidList.add(item.getNid());
					titleList.add(item.getTitle());
				}
				return SUCCESS;
			} catch (Exception e) {
				Log.e(MY_DEBUG_TAG, "JobListError", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String resultStatus) {
			progressBar.dismiss();
			// Null here means a fetch or parse exception was logged in doInBackground.
			if (resultStatus != null) {
				setListAdapter(new ArrayAdapter<String>(CollatedJob.this, R.layout.simple_list_items, R.id.text_items, titleList));
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(CollatedJob.this).create();
				alertDialog.setTitle(R.string.SERVICE_ERROR_TITLE);
				alertDialog.setMessage(getResources().getString(R.string.SERVICE_ERROR));
				alertDialog.setButton(OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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
		// Each visible period is one session, and the page view is named after the screen title so
		// the two job lists are counted apart.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent(screenTitle + " Page Viewed");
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
		// cancel(true) may interrupt the download thread and keeps onPostExecute from running.
		if (task != null) {
			task.cancel(true);
			task.progressBar.dismiss();
		}
	}
}
