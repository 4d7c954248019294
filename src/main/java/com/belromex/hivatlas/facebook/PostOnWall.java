package com.belromex.hivatlas.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.belromex.hivatlas.facebook.api.Facebook;
import com.belromex.hivatlas.facebook.api.SessionStore;
import com.belromex.hivatlas.facebook.api.Utility;

import org.json.JSONObject;

import java.io.File;

/**
 * Posts to the user's Facebook wall with the session in Utility (the one SessionStore kept when no
 * screen has set one), then dismisses the progress dialog it is given and tells the user the
 * outcome on the UI thread. The screens call it off the UI thread.
 */
public class PostOnWall {

	private static final String POSTED = "Posted on your Facebook wall.";
	private static final String FAILED = "Facebook post failed: ";
	private static final String NO_SESSION = "Not signed in to Facebook: share a news item or a video to Facebook first.";

	private final Activity mActivity;

	public PostOnWall(Activity activity) {
		mActivity = activity;
	}

	public void postMessage(String message, ProgressDialog dialog) {
		Bundle params = new Bundle();
		params.putString("message", message);
		post("me/feed", params, dialog);
	}

	/** Posts a link to a YouTube video. */
	public void postYoutubeVideo(String link, ProgressDialog dialog) {
		Bundle params = new Bundle();
		params.putString("link", link);
		post("me/feed", params, dialog);
	}

	/** Uploads a video file. */
	public void postVideo(String path, ProgressDialog dialog) {
		Bundle params = new Bundle();
		params.putSerializable("source", new File(path));
		post("me/videos", params, dialog);
	}

	private void post(String graphPath, Bundle params, final ProgressDialog dialog) {
		String outcome;
		try {
			if (Utility.mFacebook == null) {
				// Posting needs no app id, only the stored session.
				Utility.mFacebook = new Facebook(null);
				SessionStore.restore(Utility.mFacebook, mActivity);
			}
			if (Utility.mFacebook.isSessionValid()) {
				JSONObject answer = new JSONObject(Utility.mFacebook.request(graphPath, params));
				outcome = answer.has("id") ? POSTED
						: FAILED + answer.getJSONObject("error").getString("message");
			} else {
				outcome = NO_SESSION;
			}
		} catch (Exception e) {
			outcome = FAILED + e.getMessage();
		}
		final String text = outcome;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
				Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
