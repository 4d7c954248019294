package com.belromex.hivatlas.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.main.CheckNetworkConnectivity;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.ParsingContainer;
import com.belromex.hivatlas.main.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.xml.sax.InputSource;

/**
 * This class is used to display a {@link WebView} with title and body of the job.
 *
 */
public class JobDiscription extends Activity {

	private GetResultFromServer task;

	/**
	 * WebView to display the description of the job. 
	 */
	private WebView webView;

	/**
	 * String object contains a progress bar message.
	 */
	private final String PROGRESS_BAR_MSG = "Please wait...   ";

	/**
	 * Constant object contains string of "OK".
	 */
	private final String OK = "OK";

	/**
	 * String object contains the id of the job selected from the list.
	 */
	private String jobNid; 

	/**
	 * ParsingContainer object is used to parse the xml data based on job description.
	 */
	private ParsingContainer parsingContainer;

	/**
	 * String object contains the parsed result.
	 */
	private String descriptionResponse;

	/**
	 * ImageButton object used to navigate to home page.
	 */
	private ImageButton ibtnHome;

	/**
	 * ImageButton object used to navigate to the Facebook page.
	 */
	private ImageButton ibtnFacebookLike;

	/**
	 * Hardcoded string for success.
	 */
	private final String SUCCESS = "SUCCESS";


	/**
	 * base url, used to get the description link for web view description display.
	 */
	private static final String DESCRIPTION_BASE_URL = "http://portal.example/hivjobs_desc.php?nid=";

	/**
	 * Constant string mime type used for web view.
	 */
	private final String MIME_TYPE = "text/html";

	/**
	 * Constant string encoding used for web view.
	 */
	private final String ENCODING = "utf-8";

	/**
	 * Constant string used to to convert the right, left side justification of text.
	 */
	private final String PREFIX_HTML_TAG = "<html><style>* {margin:0;padding:0;}</style><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/><body style=\"text-align:justify;\"><br>"; 
	
	/**
	 * Constant string used to append the string after the string.
	 */
	private final String SUFIX_HTML_TAG = "</body></html>";
	
	private final String BUNDLE_KEY_NAME = "LIST_ID";
	
	private static final int TRANSPARENT_COLOR = 0;
	private CheckNetworkConnectivity checkNetworkConnectivity;
	/**
	 * Called when activity is first created. This displays the details of the selected job.
	 * 
	 * @param Bundle object
	 * @return void
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_description);

		ibtnHome = (ImageButton) findViewById(R.id.btn_Home_list);
		webView = (WebView) findViewById(R.id.webView1);
		ibtnFacebookLike = (ImageButton) findViewById(R.id.ibtn_like);

		jobNid =  getIntent().getStringExtra(BUNDLE_KEY_NAME);

		webView.setBackgroundColor(TRANSPARENT_COLOR);
		
		checkNetworkConnectivity = new CheckNetworkConnectivity();
		if (checkNetworkConnectivity.isOnline(getApplicationContext())) {
			task = new GetResultFromServer();
			task.execute();
		}
		else { 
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

		ibtnFacebookLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.Facebook_hivatlas_url))));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();		
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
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
			task.progressBar.dismiss();
		}
	}

	/**
	 * An asyncronous task performed in background thread to exectuet the selected URL
	 * and return result as XML response.
	 * 
	 * NOTE: This class must be defined within this classspace in order to access 
	 * the UI elements.
	 */
	private class GetResultFromServer extends AsyncTask<String, Void, String> {

		/**
		 *  ProgressDialog object to indicate the progress.
		 */
		final ProgressDialog progressBar = ProgressDialog.show(JobDiscription.this, null, PROGRESS_BAR_MSG, true);
		@Override
		protected void onPreExecute() {
			progressBar.setCancelable(true);
			progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}
 
		@Override
		protected String doInBackground(String...parsingString) {
			try {
				URL url = new URL(DESCRIPTION_BASE_URL + jobNid);
				parsingContainer = new ParsingContainer();
				InputStream in = url.openStream();
				descriptionResponse = parsingContainer.getDescription(new InputSource(in));
				in.close();


				if (descriptionResponse != null)
					return SUCCESS;
			} catch (Exception e) { 
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Posts the response back to UI thread with the job description result. Here it 
		 * does the UI modification in the UI thread by allowing to set a render. 
		 * 
		 * parameter @resutlStatus is SUCCESS when a description was loaded, otherwise null.
		 */
		@Override
		protected void onPostExecute(String resutlStatus) {

			progressBar.dismiss();
			StringBuilder builder = new StringBuilder();
			if (resutlStatus != null) {
				builder.append(PREFIX_HTML_TAG);      

				/**
				 * Added the rendered data to string builder. 
				 */
				builder.append(descriptionResponse);

				builder.append(SUFIX_HTML_TAG);

				String html = builder.toString();
				/**
				 * The page is URL-encoded (with '+' turned back into spaces) before it is
				 * passed to loadData, so that non-ascii characters are rendered correctly.
				 */
				try {
					webView.loadData(URLEncoder.encode(html,"utf-8").replaceAll("\\+", " "), MIME_TYPE, ENCODING);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();

					AlertDialog alertDialog = new AlertDialog.Builder(JobDiscription.this).create();
					alertDialog.setTitle(R.string.SERVICE_ERROR_TITLE);
					alertDialog.setMessage(getResources().getString(R.string.SERVICE_ERROR));
					alertDialog.setButton(OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							finish();
						}
					});
					alertDialog.show();
				}
			} else { 
				AlertDialog alertDialog = new AlertDialog.Builder(JobDiscription.this).create();
				alertDialog.setTitle(R.string.SERVICE_ERROR_TITLE);
				alertDialog.setMessage(getResources().getString(R.string.SERVICE_ERROR));
				alertDialog.setButton(OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						finish(); 
					}
				});
				alertDialog.show();
			}
		}
	}
}
