/*
 * Displays one news item handed over in launch-intent extras (header, title, link and HTML
 * description) and lets the user open the link, visit a fixed Facebook page, return home, or share
 * the item to Facebook or Twitter. onCreate reads the extras, renders the description into a
 * WebView and wires the buttons. The share dialog's handlers build the shared messageText field,
 * which background threads then post. Facebook posting goes out directly when a restored session
 * is valid; otherwise it authorizes first, and SessionListener.onAuthSucceed posts after login,
 * with onActivityResult forwarding the authorization result. onResume stamps the date used on
 * screen and in shared text, and onStart/onStop bracket a Flurry analytics session.
 */
package com.belromex.hivatlas.rssfeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.facebook.PostOnWall;
import com.belromex.hivatlas.facebook.api.AsyncFacebookRunner;
import com.belromex.hivatlas.facebook.api.DialogError;
import com.belromex.hivatlas.facebook.api.Facebook;
import com.belromex.hivatlas.facebook.api.FacebookError;
import com.belromex.hivatlas.facebook.api.SessionEvents;
import com.belromex.hivatlas.facebook.api.SessionStore;
import com.belromex.hivatlas.facebook.api.Utility;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;
import com.belromex.hivatlas.twitter.PrepareRequestTokenActivity;
import com.belromex.hivatlas.twitter.TwitterUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * Shows the details of an RSS news item and lets the user share it.
 * 
 */
public class NewsDetailsActivity extends Activity {

	/**
	 * Request code passed to authorize and matched in onActivityResult; both uses rely on this one
	 * constant.
	 */
	static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Permissions requested from Facebook only when the restored session is not valid.
	 */
	private String[] permissions = { "offline_access", 
			"publish_stream",
			"user_photos", 
			"publish_checkins", 
			"photo_upload" };

	private static final String MIME_TYPE = "text/html";

	/**
	 * Wraps non-empty descriptions; the meta tag declares UTF-8 so the page charset agrees with
	 * ENCODING used for loading.
	 */
	private static final String PREFIX_HTML_TAG = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/><body>";
	private static final String SUFIX_HTML_TAG = "</body></html>";
	private static final String ENCODING = "utf-8";

	/**
	 * Already a complete document, so it is loaded without the prefix and suffix.
	 */
	private static final String NO_DESCRIPTION_AVAILABLE = "<html><body>NO DESCRIPTION AVAILABLE....</body></html>";

	private final String POSTING_MSG = "Posting News ...";
	private final String FACEBOOK = "Facebook";
	private final String TWEET_SEND = "Tweet sent !";
	private final String LOGIN_ERROR = "Action Canceled";

	private String rsstitlestr;
	private String rssdescstr;
	/**
	 * Set in onResume from the current clock rather than from the intent.
	 */
	private String rssdatestr;
	private String rsslink;
	private String headerstr;

	private TextView rssheader;
	private TextView rsstitletxt;
	private WebView rssdesc;
	private TextView rssdatetxt;
	private ImageButton ibtnFacebookLike;
	private Button btnShare;
	private ImageButton ibtnHome;
	private PostOnWall post;
	private Dialog dialog;
	private SharedPreferences prefs;
	/**
	 * Written by the Facebook and Twitter handlers before each post, then read by the posting
	 * threads, by onAuthSucceed after login, and by the tweet toast.
	 */
	private String messageText;
	private ProgressDialog progressDialog;

	// Instance Listener
	private SessionListener mSessionListener = new SessionListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_details);

		// Created once per activity and reused by every Facebook post, from either the direct path
		// or the post-login path.
		post = new PostOnWall(NewsDetailsActivity.this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// UI Initialization 
		ibtnHome = (ImageButton) findViewById(R.id.btn_Home_list);
		rssheader = (TextView) findViewById(R.id.headertitle);
		rsstitletxt = (TextView) findViewById(R.id.rsstitle);
		rssdatetxt = (TextView) findViewById(R.id.rssdate);
		rssdesc = (WebView) findViewById(R.id.rssdesc);
		ibtnFacebookLike = (ImageButton) findViewById(R.id.ibtn_like);

		// Making Webview Transparent
		rssdesc.setBackgroundColor(0);
		// Colour 0 is fully transparent, so only the drawable shows behind the description.
		rssdesc.setBackgroundResource(R.drawable.titledateheader);

		// Retrieving data from the launching intent
		Intent getIntent = getIntent();
		// Any extra absent from the intent comes back null.
		headerstr = getIntent.getStringExtra("Headerinfo");
		rsstitlestr = getIntent.getStringExtra("feedTitle");
		rssdescstr = getIntent.getStringExtra("feedDesc");
		rsslink = getIntent.getStringExtra("feedLink");

		// Set values
		rssheader.setText(headerstr);
		rsstitletxt.setText(rsstitlestr);

		// Home Button Action
		ibtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailsActivity.this,
						HivAtlas.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});

		// Facebook Like Button Action
		ibtnFacebookLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.Facebook_hivatlas_url))));

			}
		});

		// Rss Title Action
		rsstitletxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (!(rsslink.startsWith("http://") || rsslink
							.startsWith("https://"))) {
						rsslink = "http://" + rsslink;
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(rsslink));
					startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Display Rss Details
		StringBuilder stringBuilder = new StringBuilder();
		// A null or whitespace-only description shows the placeholder instead of an empty page.
		if (rssdescstr == null || rssdescstr.trim().length() == 0) {

			stringBuilder.append(NO_DESCRIPTION_AVAILABLE);

		} else {

			stringBuilder.append(PREFIX_HTML_TAG).append(rssdescstr).append(
					SUFIX_HTML_TAG);

		}
		try {
			// loadData reads its data as URL-encoded, so '%', '#' and non-ASCII characters are
			// escaped first. URLEncoder writes spaces as '+', which are turned back into spaces; a
			// literal '+' became "%2B" and is untouched. Example: "50% off" becomes "50%25+off",
			// then "50%25 off".
			rssdesc.loadData(URLEncoder.encode(stringBuilder.toString(),
					ENCODING).replaceAll("\\+", " "), MIME_TYPE, ENCODING);

		} catch (UnsupportedEncodingException e) {
			// Encoding failure falls back to the placeholder page.
			rssdesc.loadData(NO_DESCRIPTION_AVAILABLE, MIME_TYPE, ENCODING);
			e.printStackTrace();

		}

		// Share Button
		btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is rebuilt on every tap and kept in a field so the Facebook posting
				// handlers can dismiss it later.
				LayoutInflater factory = LayoutInflater
						.from(getApplicationContext());
				dialog = new Dialog(NewsDetailsActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				final View dialoglayout = factory.inflate(
						R.layout.share_custom_dialog, null);
				dialog.setContentView(dialoglayout);

				Button btnFacebook = (Button) dialog
						.findViewById(R.id.btn_dialog_facebook);
				Button btnTwitter = (Button) dialog
						.findViewById(R.id.btn_dialog_twitter);
				Button btnLinkedIn = (Button) dialog
						.findViewById(R.id.btn_dialog_linkedIn);
				Button btnCancel = (Button) dialog
						.findViewById(R.id.btn_dialog_cancel);

				// Facebook
				btnFacebook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The date line uses rssdatestr from onResume, and Html.fromHtml reduces
						// the description markup to plain text for the post.
						messageText = headerstr 
								+ "\n" + rsstitlestr + "\n" + "Date:"
								+ rssdatestr + "\n" + Html.fromHtml(rssdescstr);
						if (isOnline()) {
							// A fresh Facebook object is restored from SessionStore on each tap,
							// so a session saved by onAuthSucceed lets later taps skip login.
							Utility.mFacebook = new Facebook(APP_ID);
							SessionStore.restore(Utility.mFacebook,
									NewsDetailsActivity.this);
							if (Utility.mFacebook.isSessionValid()) {

								progressDialog = ProgressDialog.show(
										NewsDetailsActivity.this, FACEBOOK,
										POSTING_MSG, true, false);

								// Created on the UI thread, so the worker's message after
								// postMessage returns dismisses the share dialog on that thread.
								// The progress dialog is handed to postMessage, not closed here.
								final Handler handler = new Handler() {
									@Override
									public void handleMessage(
											android.os.Message msg) {
										dialog.dismiss();
									}
								};

								Thread checkUpdate = new Thread() {

									@Override
									public void run() {
										post.postMessage(messageText,progressDialog);
										handler.sendEmptyMessage(0);
									}
								};
								checkUpdate.start();

							} else {
								Utility.mAsyncRunner = new AsyncFacebookRunner(
										Utility.mFacebook);

								// The listener is registered before authorize so onAuthSucceed can
								// post the already-built messageText after login. The activity
								// result reaches the Facebook object through onActivityResult.
								SessionEvents
										.addAuthListener(mSessionListener);
								Utility.mFacebook.authorize(
										NewsDetailsActivity.this, permissions,
										AUTHORIZE_ACTIVITY_RESULT_CODE,
										new LoginDialogListener());

							}
						} else {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									NewsDetailsActivity.this);
							alertbox
									.setMessage(R.string.NETWORK_CONNECTION_ERROR);
							alertbox.setNeutralButton("OK", null);
							alertbox.show();
						}
					}
				});

				// Twitter
				btnTwitter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
												
						// The share dialog closes at once here, whereas the Facebook path keeps it
						// open until posting returns.
						dialog.dismiss();
						// Same content as the Facebook text, except that ": " follows the header.
						messageText = headerstr 
								+ ": \n" + rsstitlestr + "\n" + "Date:"
								+ rssdatestr + "\n" + Html.fromHtml(rssdescstr);
						
						if (isOnline()) {
							if (TwitterUtils.isAuthenticated(prefs)) {
								
								progressDialog = ProgressDialog.show(
										NewsDetailsActivity.this, 
										"Twitter",POSTING_MSG, 
										true, false);

								final Handler handler = new Handler() {
									@Override
									public void handleMessage(
											android.os.Message msg) {
										progressDialog.dismiss();
									}
								};

								// The "sent" toast is posted only if sendLongTweet returns without
								// throwing, but the progress dialog is dismissed in both cases
								// because the handler message follows the try block.
								Thread checkUpdate = new Thread() {
									@Override
									public void run() {
										try {
											TwitterUtils.sendLongTweet(prefs,messageText);
											mTwitterHandler
											.post(mUpdateTwitterNotification);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										handler.sendEmptyMessage(0);
									}
								};
								checkUpdate.start();

							} else {
								// Without stored Twitter credentials, the message goes to
								// PrepareRequestTokenActivity in the "tweet_msg" extra, and this
								// activity sends nothing itself.
								Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
								i.putExtra("tweet_msg", messageText);
								startActivity(i);
								

							}
						} else {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									NewsDetailsActivity.this);
							alertbox
									.setMessage(R.string.NETWORK_CONNECTION_ERROR);
							alertbox.setNeutralButton("OK", null);
							alertbox.show();
						}
					}
				});

				// LinkedIn
				btnLinkedIn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(),
								"Work in progress !", Toast.LENGTH_SHORT).show();

					}
				});

				// Cancel
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.show();

			}
		});

	}

	/**
	 * Built during construction on the main thread, so runnables posted from worker threads run on
	 * the UI thread.
	 */
	private final Handler mTwitterHandler = new Handler();

	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			// The toast is skipped when messageText is empty.
			if(!messageText.equals(""))
			{			
			Toast.makeText(getBaseContext(), TWEET_SEND, Toast.LENGTH_LONG)
					.show();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Setting date
		String mydate = DateFormat.getDateTimeInstance().format(
				Calendar.getInstance().getTime());
		rssdatetxt.setText("Date: " + mydate);
		rssdatestr = mydate;
	}

	// CHECK NETWORK CONNECTION
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the authorization request is forwarded, to the instance created by the Facebook
		// button handler.
		if (requestCode == AUTHORIZE_ACTIVITY_RESULT_CODE) {
			Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// -----------------------------------------------Flurry
		// Start---------------------------------------------------//
		// Used to Analyse application
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		// It is used to create log in flurry server
		FlurryAgent.logEvent("News Details Page Viewed");
		// -----------------------------------------------Flurry
		// End---------------------------------------------------//

	}

	@Override
	protected void onStop() {
		super.onStop();
		// -----------------------------------------------Flurry
		// Stop---------------------------------------------------//
		// Closes all the log Session
		FlurryAgent.onEndSession(this);
		// -----------------------------------------------Flurry
		// End---------------------------------------------------//
	}


	/**
	 * Converts login dialog outcomes into SessionEvents calls; a cancel is reported as a login
	 * error carrying LOGIN_ERROR.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError(LOGIN_ERROR);
		}
	}

	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
		public void onAuthSucceed() {


			// Saving the session lets the next tap's restore find it valid. The same post then
			// runs as on the direct path, and the share dialog closes once postMessage returns.
			SessionStore.save(Utility.mFacebook, NewsDetailsActivity.this);
			progressDialog = ProgressDialog.show(NewsDetailsActivity.this,
					FACEBOOK, POSTING_MSG, true, false);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					dialog.dismiss();
				}
			};

			Thread checkUpdate = new Thread() {

				@Override
				public void run() {
					post.postMessage(messageText,progressDialog);
					handler.sendEmptyMessage(0);
				}
			};
			checkUpdate.start();

		}

		/**
		 * Failure and logout need no handling here; after a failed login, no progress dialog is
		 * shown and nothing is posted.
		 */
		public void onAuthFail(String error) {
		

		}

		public void onLogoutBegin() {
		

		}

		public void onLogoutFinish() {
			

		}
	}

}
