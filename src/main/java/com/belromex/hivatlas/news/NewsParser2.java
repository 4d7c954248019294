/*
 * Shows a list of news titles fetched from one fixed feed address, and opens a detail screen for
 * the tapped row. onCreate checks connectivity and either starts the background task or shows an
 * alert that closes the screen. The task downloads and parses the feed off the main thread and
 * fills two parallel lists of ids and titles through setParsedData. Back on the main thread it
 * either binds the titles to the list or shows a service error. Row taps look up the id at the
 * same index.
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

public class NewsParser2 extends ListActivity {

	/**
	 * Stays null when the device is offline at creation, which is why onDestroy checks it before
	 * cancelling.
	 */
	private GetResultFromServer task;
	private ParsingContainer parsingContainer;
	private CheckNetworkConnectivity checkNetworkConnectivity;
	// Strings
	private final String SUCCESS = "SUCCESS";
	private final String OK = "OK";
	private final String BUNDLE_KEY_NAME = "LIST_ID";
	// URL and screen title Strings
	private final static String MALARIA_URL = "http://newsfeed.example/webservices.php?type=mal";
	private static final String SCREEN_TITLE = "MALARIA";
	// /Array Lists
	private ArrayList<String> nidList;
	/**
	 * Parallel to nidList: index i in both comes from the same parsed item, so a row position maps
	 * straight to its id.
	 */
	private ArrayList<String> titleList;
	// /Image buttons
	private ImageButton ibtnHome;

	private final String MY_DEBUG_TAG = "WeatherForcaster";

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
			// Constructing the task already shows the wait dialog, because its field initializer
			// runs here on the main thread before execute.
			task.execute();
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					NewsParser2.this);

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
				// If the home screen is already in the back stack, the activities above it are
				// closed instead of a new copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent detailIntent = new Intent(this, JobDiscription.class);
		// Rows exist only after a successful fetch has set the adapter, so nidList is filled by
		// then; tapping row 1 sends the id of the second parsed item.
		detailIntent.putExtra(BUNDLE_KEY_NAME, nidList.get(position));
		startActivity(detailIntent);
	}

	/**
	 * Rebuilds both lists from scratch in parser order; an empty result gives empty lists and an
	 * empty screen, not an error.
	 */
	private void setParsedData(ArrayList<ParsingItems> mArrayDataObj) {
		nidList = new ArrayList<String>();
		titleList = new ArrayList<String>();
		for (int i = 0; i < mArrayDataObj.size(); i++) {
			nidList.add(mArrayDataObj.get(i).getNid());
			titleList.add(mArrayDataObj.get(i).getTitle());
		}

	}

	private class GetResultFromServer extends
			AsyncTask<String, Void, String> {
		final ProgressDialog progressBar = ProgressDialog.show(
				NewsParser2.this, null, getString(R.string.please_wait), true);

		@Override
		protected void onPreExecute() {

			// Cancelling the wait dialog, for example with Back, closes the whole screen. The
			// background fetch is cancelled in onDestroy.
			progressBar.setCancelable(true);
			progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					finish();
				}
			});
		}

		@Override
		protected String doInBackground(String... strurl) {
			try {
				java.net.URL url = new URL(MALARIA_URL);
				parsingContainer = new ParsingContainer();
				// Any exception from building the URL through opening, parsing or closing ends in
				// the catch and returns null.
				InputStream in = url.openStream();
				ArrayList<ParsingItems> mParsedArrayData = parsingContainer
						.getParsedResponse(new InputSource(in));
				in.close();
				// Runs on the worker thread before SUCCESS is returned, so titleList is ready when
				// onPostExecute reads it.
				setParsedData(mParsedArrayData);

			} catch (Exception e) {
				Log.e(MY_DEBUG_TAG, "WeatherQueryError", e);
				return null;

			}
			return SUCCESS;
		}

		@Override
		protected void onPostExecute(String resutlStatus) {
			progressBar.dismiss();
			// Null means doInBackground caught an exception; an empty feed still counts as
			// success.
			if (resutlStatus != null) {
				setListAdapter(new ArrayAdapter<String>(NewsParser2.this,
						R.layout.simple_list_items, R.id.text_items, titleList));
			} else {

				AlertDialog alertDialog = new AlertDialog.Builder(
						NewsParser2.this).create();
				alertDialog.setTitle(R.string.SERVICE_ERROR_TITLE);
				alertDialog.setMessage(getResources().getString(
						R.string.SERVICE_ERROR));
				alertDialog.setButton(OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// There is no list to show after a failed fetch, so dismissing the error
						// closes the screen.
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
		// Opened here and closed in onStop, so each visible period of the screen is one analytics
		// session with one page-view event.
		FlurryAgent.onStartSession(NewsParser2.this,
				getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent("Malaria Page Viewed");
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
			// A cancelled task does not get onPostExecute, so the wait dialog has to be dismissed
			// here.
			task.cancel(true);
			task.progressBar.dismiss();
		}
	}
}
