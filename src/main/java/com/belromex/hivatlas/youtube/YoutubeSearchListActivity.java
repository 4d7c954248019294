/*
 * A screen that searches a JSON video feed for a term and lists the results. onCreate starts a
 * search for the default term right away. The search button and the keyboard search action check
 * the input and connectivity, clear the adapter's image cache and start a new background task. The
 * task fetches with getServiceResponse and parses with JSONParsing.parsedData on a worker thread,
 * storing parallel lists in fields. onPostExecute then builds the list or shows a message, and
 * tapping a row reads the same index from every list.
 */
package com.belromex.hivatlas.youtube;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.lazyadapter.LazyAdapter;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class YoutubeSearchListActivity extends Activity implements OnItemClickListener {

	private static final String ENCODING = "UTF-8";

	public static int posi;

	/**
	 * The request URL is this base, then the URL-encoded term, then GDATA_END_URL, which asks for
	 * the first 20 results as JSON.
	 */
	private static final String GDATA_BASE_URL = "http://gdata.youtube.com/feeds/api/videos?q=";

	private static final String GDATA_END_URL = "&start-index=1&max-results=20&v=2&alt=json";

	private static final String EMPTY_FIELD_ERRORMSG = "Please input something valid to search !";
	private static final String NO_RESULT_FOUND = "No result found.";
	private ImageButton btnHome;
	private ImageButton btnSearch;

	private EditText etSearch;
	private String etValue;

	private LazyAdapter listAdapter;

	private LongTimeConsumingOperation task;

	private ListView lv;

	private Map<String, Object> videoLists;
	private final String OK = "OK";

	private ArrayList<String> _Video_IDArr = new ArrayList<String>();

	private ArrayList<String> _videotitleArr = new ArrayList<String>();

	private ArrayList<String> _imageUrlArr = new ArrayList<String>();

	private ArrayList<String> _videoDescArr = new ArrayList<String>();
	ArrayList<String> _videoUrlpathArr = new ArrayList<String>();

	/**
	 * The term used by the task, the home button and the detail screen; it changes only after
	 * input passes the length check.
	 */
	String searchValue = "HIV";

	private final String SEARCH_TAG = "HIV";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_searchlist);

		lv = (ListView) findViewById(R.id.lv_Result);

		btnHome = (ImageButton) findViewById(R.id.btn_Home_list);

		etSearch = (EditText) findViewById(R.id.et_SearchResult_search_list);
		etSearch.setText(SEARCH_TAG);
		// Puts the cursor after the prefilled text.
		etSearch.setSelection(SEARCH_TAG.length());
		// The first search runs without an isOnline check here; doInBackground makes that check
		// itself and returns null when offline.
		task = new LongTimeConsumingOperation();
		task.execute("");

		btnSearch = (ImageButton) findViewById(R.id.btn_utube_search);

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				etValue = etSearch.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

				// Text is not trimmed, so "ab" is rejected but "  a" (three characters) passes.
				if (etValue.length() <= 2) {

					etSearch.setError(EMPTY_FIELD_ERRORMSG);
				} else {
					searchValue = etSearch.getText().toString();

					if (isOnline()) {

						if (listAdapter != null) {
							// Drops thumbnails cached for the old results before new ones load.
							listAdapter.imageLoader.clearCache();
						}
						// A new task is needed because an AsyncTask instance can be executed only
						// once; onDestroy cancels only the task held here.
						task = new LongTimeConsumingOperation();
						task.execute("");
					} else {

						Builder alertbox = new AlertDialog.Builder(
								YoutubeSearchListActivity.this);
						alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
						alertbox.setNeutralButton(OK, null);
						alertbox.show();

					}
				}
			}
		});

		etSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					etValue = etSearch.getText().toString();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
					if (etValue.length() <= 2) {
						etSearch.setError(EMPTY_FIELD_ERRORMSG);
					} else {
						searchValue = etSearch.getText().toString();

						if (isOnline()) {

							if (listAdapter != null) {
								listAdapter.imageLoader.clearCache();
							}
							task = new LongTimeConsumingOperation();
							task.execute("");
						} else {

							Builder alertbox = new AlertDialog.Builder(
									YoutubeSearchListActivity.this);
							alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
							alertbox.setNeutralButton(OK, null);
							alertbox.show();

						}
					}

				}
				// Returning false leaves the action to the editor's default handling.
				return false;
			}
		});

		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(YoutubeSearchListActivity.this,
						HivAtlas.class);
				// If HivAtlas is already on the back stack, the activities above it are cleared
				// instead of starting a second copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("Search", searchValue);

				startActivity(i);
			}
		});

		lv.setOnItemClickListener(this);

	}

	public class LongTimeConsumingOperation extends
			AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected String doInBackground(String... params) {
			// A null result means the device was offline at start. "success" does not mean the
			// fetch worked: httpParsingUtube swallows errors, so a failed fetch ends in empty or
			// earlier lists.
			String message = null;
			if (isOnline()) {
				httpParsingUtube();
				message = "success";

			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				// The video id list decides whether anything is shown, while the adapter receives
				// the whole map.
				if (_Video_IDArr.size() > 0) {
					listAdapter = new LazyAdapter(YoutubeSearchListActivity.this,
							videoLists);
					lv.setAdapter(listAdapter);

				} else {
					// Removes the previous results, so no row is left that would index into the
					// new, empty lists.
					lv.setAdapter(null);
					Toast.makeText(YoutubeSearchListActivity.this,
							NO_RESULT_FOUND, Toast.LENGTH_SHORT).show();
				}

			} else {

				Builder alertbox = new AlertDialog.Builder(
						YoutubeSearchListActivity.this);
				alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
				alertbox.setNeutralButton(OK,
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialogInterface, int which) {

								// Unlike the search paths, which only show an alert, this offline
								// case closes the screen once OK is tapped.
								YoutubeSearchListActivity.this.finish();
							}
						});
				alertbox.show();

			}
			// Runs on both branches, so the wait dialog always closes after a result is handled.
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// Created in onPreExecute, which runs on the UI thread inside execute(), so
			// task.dialog is set before onDestroy can use it.
			dialog = new ProgressDialog(YoutubeSearchListActivity.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			// The dialog cannot be dismissed by the user, which blocks new searches while a fetch
			// runs.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * The position indexes all five parallel lists, which line up because parsedData fills them in
	 * step.
	 */
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {

		if (isOnline()) {

			Intent myIntent = new Intent(this, YtubeListDescActivity.class);

			myIntent.putExtra("NAME", searchValue);
			myIntent.putExtra("Descript", _videoDescArr.get(position));
			// The "playUrl" extra holds the video id, not the player URL from _videoUrlpathArr.
			myIntent.putExtra("playUrl", _Video_IDArr.get(position));
			myIntent.putExtra("Imageurl", _imageUrlArr.get(position));

			myIntent.putExtra("title", _videotitleArr.get(position));

			startActivity(myIntent);
		} else {

			Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
			alertbox.setNeutralButton(OK, null);
			alertbox.show();

		}

	}

	/**
	 * Takes the search value and returns the Json String response of the
	 * search, or null on failure.
	 */
	public String getServiceResponse(String searchTerm)
			throws UnsupportedEncodingException {
		// Spaces become "+", so "hiv test" is sent as "hiv+test".
		searchTerm = URLEncoder.encode(searchTerm, ENCODING);

		// Lines are joined without separators, which a JSON parser accepts.
		StringBuffer stringBuffer = new StringBuffer("");

		HttpClient client = new DefaultHttpClient();
		try {

			HttpGet httpGet = new HttpGet(GDATA_BASE_URL + searchTerm
					+ GDATA_END_URL);

			HttpResponse response = client.execute(httpGet);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), ENCODING));

			String line;
			while ((line = in.readLine()) != null) {
				stringBuffer.append(line);
			}
			// The finally block still runs after this return and shuts the connection down.
			return stringBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the connection and the response stream with it.
			client.getConnectionManager().shutdown();
		}
		// Reached after any exception in the request or the read.
		return null;
	}

	/**
	 * Fetches the response for searchValue, parses it with parsedData() and
	 * stores the resulting lists.
	 */
	public void httpParsingUtube() {
		String responseJson = null;
		try {

			// Only the encoding step throws this exception; if it does, responseJson stays null
			// and parsing yields empty lists.
			responseJson = getServiceResponse(searchValue);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		JSONParsing jsonP = new JSONParsing();

		try {
			// If parsing throws, videoLists keeps the previous search's map and the lists below are
			// reloaded from it. On the first search that map is null and the catch below swallows
			// the error.
			videoLists = jsonP.parsedData(responseJson);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		try {
			// These keys must match JSONParsing's *_KEY values exactly, or the fields are set to
			// null.
			_imageUrlArr = (ArrayList<String>) videoLists.get("ImageUrl");
			_Video_IDArr = (ArrayList<String>) videoLists
					.get("Video_ID");
			_videotitleArr = (ArrayList<String>) videoLists
					.get("VideoTitle");
			_videoDescArr = (ArrayList<String>) videoLists.get("Description");

			_videoUrlpathArr = (ArrayList<String>) videoLists
					.get("VideoURL");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens the analytics session that onStop closes, so every start is paired with an end.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent("YouTube Result Page Viewed");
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
		// After cancel, onPostExecute does not run, so this is the only place the dialog is closed
		// for a task that has not finished.
		task.cancel(true);
		task.dialog.dismiss();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as online, so a request can fail even when
		// this returns true.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;

	}

}
