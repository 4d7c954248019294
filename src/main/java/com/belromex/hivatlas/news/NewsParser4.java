/*
 * Loads a list of event titles from a fixed feed address and opens a detail screen for the row the
 * user taps. onCreate starts a background fetch only when the device is online, otherwise it shows
 * an alert that closes the screen. The task parses the feed off the main thread, fills
 * index-aligned id and title lists through setParsedData, and then either binds the titles or
 * shows a service error that also closes the screen. onDestroy cancels any running fetch.
 */
package com.belromex.hivatlas.news;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.net.MalformedURLException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.InputSource;

public class NewsParser4 extends ListActivity {

	/**
	 * Remains null if the screen started offline, which onDestroy guards against.
	 */
	private GetResultFromServer task;
	private ParsingContainer parsingContainer;
	private CheckNetworkConnectivity checkNetworkConnectivity;
	// Strings
	private final String SUCCESS = "SUCCESS";
	private final String OK = "OK";
	private final String BUNDLE_KEY_NAME = "LIST_ID";
	// URL and screen title Strings
	private final static String EVENT_URL = "http://newsfeed.example/webservices.php?type=event";
	private static final String SCREEN_TITLE = "EVENTS";
	// /Array Lists
	private ArrayList<String> nidList;
	/**
	 * Shown by the list adapter in the same order as nidList, so row index equals list index.
	 */
	private ArrayList<String> titleList;
	// /Image buttons
	private ImageButton ibtnHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		TextView tvTitle = (TextView) findViewById(R.id.tv_Title);
		tvTitle.setText(SCREEN_TITLE);
		ibtnHome = (ImageButton) findViewById(R.id.btn_Home_list);
		checkNetworkConnectivity = new CheckNetworkConnectivity();
		if (checkNetworkConnectivity.isOnline(getApplicationContext())) {
			task = new GetResultFromServer();
			// The wait dialog is shown while the task object is being constructed, before this
			// call starts the background work.
			task.execute();
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					NewsParser4.this);

			alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
			alertbox.setNeutralButton(OK,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							finish();
						}
					});
			alertbox.show();
		}

		ibtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						HivAtlas.class);
				// Reuses a home screen already in the back stack and closes the screens above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent detailIntent = new Intent(this, JobDiscription.class);
		// The list has rows only after a successful fetch filled nidList; tapping the first row
		// sends nidList.get(0).
		detailIntent.putExtra(BUNDLE_KEY_NAME, nidList.get(position));
		startActivity(detailIntent);
	}

	/**
	 * Replaces both lists with fresh ones in parser order; an empty parse gives empty lists and a
	 * blank list, not the error alert.
	 */
	private void setParsedData(ArrayList<ParsingItems> mParsedData) {
		nidList = new ArrayList<String>();
		titleList = new ArrayList<String>();
		for (int i = 0; i < mParsedData.size(); i++) {
			nidList.add(mParsedData.get(i).getNid());
			titleList.add(mParsedData.get(i).getTitle());
		}
	}

	private class GetResultFromServer extends AsyncTask<String, Void, String> {
		final ProgressDialog progressBar = ProgressDialog.show(
				NewsParser4.this, null, getString(R.string.please_wait), true);

		@Override
		protected void onPreExecute() {
			// Cancelling the dialog finishes the screen. The background work is cancelled in
			// onDestroy.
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
			
			java.net.URL url;
			try {
				url = new URL(EVENT_URL);
				parsingContainer = new ParsingContainer();
				// Everything from opening the stream to parsing is inside the try, so a failed
				// download or bad response reaches a catch.
				InputStream in = url.openStream();
				ArrayList<ParsingItems> mParsedData = parsingContainer
						.getParsedResponse(new InputSource(in));
				in.close();
				// Called on the worker thread before returning SUCCESS, so the lists are complete
				// when onPostExecute uses them.
				setParsedData(mParsedData);
			} catch (MalformedURLException e) {
				// Both catch branches behave the same: the trace is printed and null tells
				// onPostExecute to show the service error.
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return SUCCESS;
		}

		@Override
		protected void onPostExecute(String resutlStatus) {
			progressBar.dismiss();
			// Null only when a catch branch ran; an empty feed still counts as success.
			if (resutlStatus != null) {
				setListAdapter(new ArrayAdapter<String>(NewsParser4.this,
						R.layout.simple_list_items, R.id.text_items, titleList));
			} else {

				AlertDialog alertDialog = new AlertDialog.Builder(
						NewsParser4.this).create();
				alertDialog.setTitle(R.string.SERVICE_ERROR_TITLE);
				alertDialog.setMessage(getResources().getString(
						R.string.SERVICE_ERROR));
				alertDialog.setButton(OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Closes the screen because a failed fetch leaves no list to show.
						finish();
						return;
					}
				});
				alertDialog.show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Matched by onEndSession in onStop, so each visible period is one analytics session with
		// one page-view event.
		FlurryAgent.onStartSession(NewsParser4.this,
				getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent("Events Page Viewed");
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
			task.cancel(true);
			// A cancelled task never reaches onPostExecute, so the dialog is dismissed here.
			task.progressBar.dismiss();
		}
	}

}
