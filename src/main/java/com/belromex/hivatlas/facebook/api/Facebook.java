package com.belromex.hivatlas.facebook.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

/**
 * A Facebook client: signs the user in through the Facebook app, keeps the session that the
 * sign-in gives back, and sends Graph API requests with it.
 */
public class Facebook {

	public static final String TOKEN = "access_token";
	public static final String EXPIRES = "expires_in";
	private static final String GRAPH_BASE_URL = "http://graph.facebook.com/";

	private final String mAppId;
	String accessToken;
	/** When the session ends, in milliseconds since 1970; 0 when it has no end. */
	long accessExpires;
	private int mAuthActivityCode;
	private DialogListener mAuthDialogListener;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * Starts the Facebook app's sign-in for a result. The activity hands that result to
	 * authorizeCallback, which tells the listener.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		mAuthActivityCode = activityCode;
		mAuthDialogListener = listener;
		Intent intent = new Intent().setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth")
				.putExtra("client_id", mAppId).putExtra("scope", TextUtils.join(",", permissions));
		try {
			activity.startActivityForResult(intent, activityCode);
		} catch (ActivityNotFoundException e) {
			listener.onError(new DialogError(e.getMessage()));
		}
	}

	/**
	 * Takes the sign-in's result: on success the access token and its lifetime in seconds ("0"
	 * for none); on failure an "error" extra; nothing when the user cancelled.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != mAuthActivityCode || mAuthDialogListener == null) {
			return;
		}
		String error = data == null ? null : data.getStringExtra("error");
		String token = data == null ? null : data.getStringExtra(TOKEN);
		if (resultCode != Activity.RESULT_OK) {
			if (error == null) {
				mAuthDialogListener.onCancel();
			} else {
				mAuthDialogListener.onError(new DialogError(error));
			}
		} else if (token == null) {
			mAuthDialogListener.onFacebookError(new FacebookError(error == null ? "No access token" : error));
		} else {
			String expires = data.getStringExtra(EXPIRES);
			accessToken = token;
			accessExpires = expires == null || expires.equals("0") ? 0
					: System.currentTimeMillis() + Long.parseLong(expires) * 1000;
			mAuthDialogListener.onComplete(data.getExtras());
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Posts the parameters to the Graph API path (e.g. "me/feed") with the session's token. */
	public String request(String graphPath, Bundle params) throws IOException {
		params.putString(TOKEN, accessToken);
		return Utility.post(GRAPH_BASE_URL + graphPath, params);
	}

	/** Told how a sign-in ended. */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
