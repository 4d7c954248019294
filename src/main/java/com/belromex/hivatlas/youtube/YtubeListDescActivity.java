/*
 * Shows one YouTube video's details, taken from the intent extras: a name, a title and description
 * rendered from HTML, and a thumbnail downloaded on a background thread. The buttons go home, open
 * a Facebook page, play the video in OpenYouTubePlayerActivity, or open a share dialog. Sharing
 * restores a stored Facebook session into Utility.mFacebook. If that session is valid, the watch
 * URL is posted on a worker thread behind a progress dialog. Otherwise authorization starts, and
 * its result flows through onActivityResult, LoginDialogListener and SessionEvents to
 * SessionListener.onAuthSucceed, which saves the session and runs the same post.
 */
package com.belromex.hivatlas.youtube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.facebook.PostOnWall;
import com.belromex.hivatlas.facebook.api.AsyncFacebookRunner;
import com.belromex.hivatlas.facebook.api.DialogError;
import com.belromex.hivatlas.facebook.api.Facebook;
import com.belromex.hivatlas.facebook.api.Facebook.DialogListener;
import com.belromex.hivatlas.facebook.api.FacebookError;
import com.belromex.hivatlas.facebook.api.SessionEvents;
import com.belromex.hivatlas.facebook.api.SessionEvents.AuthListener;
import com.belromex.hivatlas.facebook.api.SessionEvents.LogoutListener;
import com.belromex.hivatlas.facebook.api.SessionStore;
import com.belromex.hivatlas.facebook.api.Utility;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Lint's HandlerLeak warning is suppressed for the anonymous Handler subclasses created in the
 * share paths.
 */
@SuppressLint("HandlerLeak")
public class YtubeListDescActivity extends Activity {
	private ImageView imgDetail = null;
	private TextView tvName = null;
	private TextView tvTitle = null;
	/**
	 * Despite its prefix this is a TextView, and it shows the description as styled HTML text.
	 */
	private TextView etDesc = null;
	private String name;
	private String imgUrl;
	private String description;
	private String title;
	private String videoId;
	private ImageButton share = null;
	private ImageButton btnPlay = null;
	private ImageButton btnHome = null;
	private ImageButton ibtnFacebookLike = null;
	/**
	 * Replaced with a new share dialog on each share click; the post handlers dismiss whichever
	 * dialog this field holds at that moment.
	 */
	Dialog dialog;
	PostOnWall post;
	private static final String FACEBOOK="Facebook";
	/**
	 * Shared by both posting paths: reassigned before each post and handed to postYoutubeVideo.
	 */
	ProgressDialog progressDialog;
	private static final String UPLOAD_MSG="Uploading video...";
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Registered with SessionEvents only on the path where the stored session is not valid.
	 */
	private SessionListener mSessionListener = new SessionListener();
	private static final String BASE_URL="http://www.youtube.com/watch?v=";
	String[] permissions = {"offline_access", "publish_stream", "user_photos", "publish_checkins",
			"photo_upload"};
	/**
	 * Request code passed to authorize; onActivityResult forwards only results carrying this code.
	 */
	static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_searchlist_description);
		btnHome = (ImageButton) findViewById(R.id.btn_youtube_Home_desc);
		btnPlay = (ImageButton) findViewById(R.id.imgbtn_youtube_play);
		share = (ImageButton) findViewById(R.id.imgbtn_youtube_share);
		ibtnFacebookLike = (ImageButton) findViewById(R.id.ibtn_like);
		tvName = (TextView) findViewById(R.id.tv_utube_name_descvalue);
		tvTitle = (TextView) findViewById(R.id.tv_utube_title_descvalue);
		imgDetail = (ImageView) findViewById(R.id.img_youtube_desc);
		etDesc = (TextView) findViewById(R.id.et_utube_video_desc);
		Bundle extras = getIntent().getExtras();
		name = extras.getString("NAME");
		title = extras.getString("title");
		imgUrl = extras.getString("Imageurl");
		description = extras.getString("Descript");
		videoId= extras.getString("playUrl");
		// The description is wrapped in a body so that its markup renders; string concatenation
		// turns a null description into the text "null".
		etDesc.setText(Html.fromHtml("<html><body>"+description+"</body></html>"));
		// Created once per activity and reused by the direct post and by the post after login.
		post=new PostOnWall(this);
		// The image is fetched off the UI thread. Any failure here, including a null imgUrl, only
		// prints the trace and leaves the image view empty.
		new Thread() {
			public void run() {
				try {
					URL url = new URL(imgUrl);
					InputStream is = (InputStream) url.getContent();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// The bitmap is applied through runOnUiThread because views may only be
					// changed on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							imgDetail.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		tvName.setText(name);
		tvTitle.setText(Html.fromHtml(title));
		btnHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(YtubeListDescActivity.this,HivAtlas.class);
				// If HivAtlas is already in the task, the activities above it, this one included,
				// are finished instead of a new copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		ibtnFacebookLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.Facebook_hivatlas_url))));
			}
		});
		btnPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A null or blank id makes the click do nothing.
				if (videoId != null && !videoId.trim().equals("")) {
					Intent intent = new Intent(null, Uri.parse("ytv://" + videoId), YtubeListDescActivity.this, OpenYouTubePlayerActivity.class);
					startActivity(intent);
				}
			}
		});
		share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
				dialog = new Dialog(YtubeListDescActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				final View dialoglayout = inflater.inflate(
						R.layout.share_custom_dialog, null);
				dialog.setContentView(dialoglayout);
				final Button btnFacebook = (Button) dialog
				.findViewById(R.id.btn_dialog_facebook);
				final Button btnTwitter = (Button) dialog
				.findViewById(R.id.btn_dialog_twitter);
				Button btnCancel = (Button) dialog
				.findViewById(R.id.btn_dialog_cancel);
				// Hiding the Twitter button leaves only Facebook and Cancel in the dialog.
				btnTwitter.setVisibility(View.GONE);
				btnFacebook.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if(isOnline()){
							// Each click builds a fresh Facebook object, then fills it from the
							// saved session before checking whether that session is valid.
							Utility.mFacebook = new Facebook(APP_ID);
							SessionStore.restore(Utility.mFacebook, YtubeListDescActivity.this);
							if (Utility.mFacebook.isSessionValid()) {
								// The dialog is indeterminate and not cancelable, so Back cannot
								// close it while the upload runs.
								progressDialog=ProgressDialog.show(YtubeListDescActivity.this,
										FACEBOOK, UPLOAD_MSG,true,false);
								// Created on the UI thread, so handleMessage runs there and can
								// safely dismiss the share dialog when the worker signals.
								final Handler handler = new Handler() {
									public void handleMessage(Message msg) {
										dialog.dismiss();
									}
								};
								Thread checkUpdate = new Thread(){
									public void run(){
										try {
												post.postYoutubeVideo(BASE_URL+videoId, progressDialog);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Sent after the try/catch, so the share dialog is
										// dismissed whether the post returned or threw.
										handler.sendEmptyMessage(0);
									}
								};
								checkUpdate.start();
							}else{
								// The share dialog stays open here; the post happens only once
								// login succeeds and onAuthSucceed fires.
								Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
								SessionEvents.addAuthListener(mSessionListener);
								Utility.mFacebook.authorize(YtubeListDescActivity.this, permissions, AUTHORIZE_ACTIVITY_RESULT_CODE, new LoginDialogListener());
							}
						}else{
							// When offline, the share dialog closes and an alert with a single OK
							// button, which only closes it, reports the error.
							dialog.dismiss();
							AlertDialog.Builder alertbox = new AlertDialog.Builder(YtubeListDescActivity.this);
							alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
							alertbox.setNeutralButton("OK", null);
							alertbox.show();
						}
					}
				});
				btnCancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==AUTHORIZE_ACTIVITY_RESULT_CODE){
			// Relies on Utility.mFacebook having been set by the share click that started
			// authorization.
			Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns false when there is no active network (a null NetworkInfo); a network that is still
	 * connecting counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	protected void onStart()
	{
		super.onStart();
		// Each analytics session opened here is closed in onStop, so one session spans each
		// visible period.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent("YouTube Details Page Viewed");
	}

	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Receives the login outcomes that LoginDialogListener reports through SessionEvents; only
	 * success triggers any work.
	 */
	private class SessionListener implements AuthListener, LogoutListener {

		/**
		 * Saves the session so that the next share click can restore it and post directly, then
		 * runs the same progress-dialog and worker-thread post as the valid-session branch.
		 */
		public void onAuthSucceed() {
			SessionStore.save(Utility.mFacebook, YtubeListDescActivity.this);
			progressDialog=ProgressDialog.show(YtubeListDescActivity.this,
					FACEBOOK, UPLOAD_MSG,true,false);
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					dialog.dismiss();
				}
			};
			Thread checkUpdate = new Thread(){
				public void run(){
					try {
						post.postYoutubeVideo(BASE_URL+videoId, progressDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			};
			checkUpdate.start();
		}

		/**
		 * Failures and logout events are ignored, so a failed login leaves the share dialog open
		 * with nothing posted.
		 */
		public void onAuthFail(String error) {
		}

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
		}
	}

	/**
	 * Turns the login dialog's outcomes into SessionEvents calls: completion counts as success,
	 * and errors or cancellation become login errors, with "Action Canceled" as the message for a
	 * cancel.
	 */
	private final class LoginDialogListener implements DialogListener {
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
			SessionEvents.onLoginError("Action Canceled");
		}
	}
}
