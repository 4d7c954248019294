package com.belromex.hivatlas.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * Signs the user in to Twitter and sends the "tweet_msg" extra. It gets a request token, sends the
 * user to the authorize page in the browser, takes the callback intent that the browser sends back
 * with the verifier, gets the access token, stores it where TwitterUtils.isAuthenticated finds it,
 * tweets the message and finishes. A callback without a verifier (the user refused) only finishes.
 */
public class PrepareRequestTokenActivity extends Activity {

	static final String CALLBACK_URL = "x-oauth-twitter://callback";
	private static final String REQUEST_URL = "http://api.twitter.com/oauth/request_token";
	private static final String ACCESS_URL = "http://api.twitter.com/oauth/access_token";
	private static final String AUTHORIZE_URL = "http://api.twitter.com/oauth/authorize";

	private OAuthConsumer consumer;
	private OAuthProvider provider;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		consumer = new DefaultOAuthConsumer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);
		provider = new DefaultOAuthProvider(REQUEST_URL, ACCESS_URL, AUTHORIZE_URL);
		new OAuthTask().execute((Uri) null);
	}

	/** The browser's callback comes back here (launchMode singleTask). */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
			new OAuthTask().execute(uri);
		}
	}

	/**
	 * Without a callback, gets the request token and gives back the authorize page's address; with
	 * one, gets the access token and tweets. Gives back null when there is no page to open.
	 */
	private class OAuthTask extends AsyncTask<Uri, Void, String> {
		private String outcome;

		@Override
		protected String doInBackground(Uri... callback) {
			try {
				if (callback[0] == null) {
					return provider.retrieveRequestToken(consumer, CALLBACK_URL);
				}
				String verifier = callback[0].getQueryParameter(OAuth.OAUTH_VERIFIER);
				if (verifier != null) {
					provider.retrieveAccessToken(consumer, verifier);
					prefs.edit().putString(OAuth.OAUTH_TOKEN, consumer.getToken())
							.putString(OAuth.OAUTH_TOKEN_SECRET, consumer.getTokenSecret()).commit();
					TwitterUtils.sendLongTweet(prefs, getIntent().getStringExtra("tweet_msg"));
					outcome = "Tweet sent !";
				}
			} catch (Exception e) {
				e.printStackTrace();
				outcome = "Twitter: " + e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String authorizeUrl) {
			if (outcome != null) {
				Toast.makeText(PrepareRequestTokenActivity.this, outcome, Toast.LENGTH_LONG).show();
			}
			if (authorizeUrl != null) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl)));
			} else {
				finish();
			}
		}
	}
}
