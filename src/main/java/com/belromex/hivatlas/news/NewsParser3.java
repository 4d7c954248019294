/*
 * Lists news titles from a fixed feed address and opens a detail screen for the chosen row. When
 * the device is online, onCreate starts a background task. Otherwise it shows an alert whose
 * button finishes the activity. The task downloads and parses the feed, copies ids and titles into
 * two index-aligned lists through setParsedData, and on the main thread either shows the titles or
 * a service error. A row tap sends the id at that row's index to the detail screen.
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

public class NewsParser3 extends ListActivity {

	/**
	 * Null when the screen opened offline; onDestroy relies on that check.
	 */
	private GetResultFromServer task;
	ParsingContainer parsingContainer;
	CheckNetworkConnectivity checkNetworkConnectivity;
	// Strings
	private final String SUCCESS = "SUCCESS";
	private final String OK = "OK";
	private final String BUNDLE_KEY_NAME = "LIST_ID";
	// URL and screen title Strings
	private final static String HOMOPHOBIA_URL = "http://newsfeed.example/webservices.php?type=homophobia";
	private static final String SCREEN_TITLE = "HOMO PHOBIA";
	// /Array Lists
	ArrayList<String> nidList;
	/**
	 * Backs the list adapter; its order matches nidList element for element.
	 */
	ArrayList<String> titleList;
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
			// The wait dialog appears as the task object is created, before execute starts the
			// download.
			task.execute();
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					NewsParser3.this);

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
				// Brings an existing home screen to the front and closes everything above it in
				// the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent detailIntent = new Intent(this, JobDiscription.class);
		// Clicks are possible only once the adapter is set, which happens after both lists were
		// filled; with three parsed items, position 2 sends the third id.
		detailIntent.putExtra(BUNDLE_KEY_NAME, nidList.get(position));
		startActivity(detailIntent);
	}

	/**
	 * Starts with new lists on each call, so nothing from an earlier fetch survives; zero items
	 * leave both lists empty.
	 */
	private void setParsedData(ArrayList<ParsingItems> mParsedData) {
		nidList = new ArrayList<String>();
		titleList = new ArrayList<String>();
		for (int i = 0; i < mParsedData.size(); i++) {
			nidList.add(mParsedData.get(i).getNid());
			titleList.add(mParsedData.get(i).getTitle());
		}

	}

	private class GetResultFromServer extends
			AsyncTask<String, Void, String> {
		final ProgressDialog progressBar = ProgressDialog.show(
				NewsParser3.this, null, getString(R.string.please_wait), true);

		@Override
		protected void onPreExecute() {

			// Cancelling the wait dialog ends the activity, and onDestroy then cancels the running
			// fetch.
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
				java.net.URL url = new URL(HOMOPHOBIA_URL);
				parsingContainer = new ParsingContainer();
				// Opening, parsing and closing all sit inside the try, so a network or parse
				// failure returns null instead of crashing the task.
				InputStream in = url.openStream();
				ArrayList<ParsingItems> mParsedData = parsingContainer
						.getParsedResponse(new InputSource(in));
				in.close();
				// Fills the lists before SUCCESS is returned, so they are complete when the
				// adapter is built on the main thread.
				setParsedData(mParsedData);
			} catch (Exception e) {
				Log.e(MY_DEBUG_TAG, "WeatherQueryError", e);
				return null;
			}
			return SUCCESS;
		}

		@Override
		protected void onPostExecute(String resutlStatus) {
			progressBar.dismiss();
			// A null status comes only from the catch branch; an empty feed still takes the
			// success path.
			if (resutlStatus != null) {
				setListAdapter(new ArrayAdapter<String>(NewsParser3.this,
						R.layout.simple_list_items, R.id.text_items, titleList));
			} else {

				AlertDialog alertDialog = new AlertDialog.Builder(
						NewsParser3.this).create();
				alertDialog.setTitle(R.string.SERVICE_ERROR_TITLE);
				alertDialog.setMessage(getResources().getString(
						R.string.SERVICE_ERROR));
				alertDialog.setButton(OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Finishes the screen because a failed fetch leaves nothing to display.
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
		// Pairs with onEndSession in onStop, giving one analytics session and one page-view event
		// each time the screen becomes visible.
		FlurryAgent.onStartSession(NewsParser3.this,
				getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent("Homo Phobia Page Viewed");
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
			// Cancelling skips onPostExecute, which would otherwise dismiss the dialog, so it is
			// dismissed directly.
			task.cancel(true);
			task.progressBar.dismiss();
		}
	}
}
