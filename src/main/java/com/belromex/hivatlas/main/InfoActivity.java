/*
 * Shows the info text in a transparent WebView and turns the screen in with a Rotate3dAnimation
 * around the display centre. The Done button and Back both close it with
 * overridePendingTransition(0,0), which suppresses the system transition; HivAtlas plays its own
 * turn-in, from 90 degrees, when it resumes after this page. Each visible period is also a Flurry
 * session.
 */
package com.belromex.hivatlas.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

public class InfoActivity extends Activity {

	private WebView webViewContent;
	private Rotate3dAnimation mInAnimation;
	private LinearLayout rootLayout;
	private Button btnDone;
	
	private static final int TRANSPARENT_COLOR = 0;
	/**
	 * Constant string placed before the info text.
	 */
	private final String PREFIX_HTML_TAG = "<html><body><br><font size=\"4\">"; 
	
	/**
	 * Constant string used to append the string after the string.
	 */
	private final String SUFIX_HTML_TAG = "</font></body></html>";
	private final String MIME_TYPE = "text/html";
	private final String ENCODING = "utf-8";
	
	
	/**
	 * Called when activity is first created. 
	 * 
	 * @param Bundle object.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_page);
		
		rootLayout = (LinearLayout)findViewById(R.id.layout_info_root);
		btnDone = (Button)findViewById(R.id.btn_done);
		webViewContent = (WebView)findViewById(R.id.web_info);
		
		String strInfoContent = getString(R.string.info_screen_content);
		webViewContent.setBackgroundColor(TRANSPARENT_COLOR);
      
		// The string resource is inserted without escaping, so any markup it contains is rendered
		// as HTML inside the font tag.
		webViewContent.loadData(PREFIX_HTML_TAG + strInfoContent + SUFIX_HTML_TAG, MIME_TYPE, ENCODING);
		
		Display mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Halves of the display size give the pivot; a 480 by 800 display gives centerX 240 and
		// centerY 400.
		int centerY = mDisplay.getHeight() / 2;
		int centerX = mDisplay.getWidth() / 2;
		
		// Starts at -90 degrees, the opposite sign of the 90 used by HivAtlas, with the same 600
		// ms duration and 10 ms offset.
		mInAnimation = new Rotate3dAnimation(-90f, 0f, centerX, centerY, 0.0f, false);
		mInAnimation.setDuration(600);
		mInAnimation.setStartOffset(10);
		rootLayout.setAnimation(mInAnimation);

		
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			finish();
			// Must follow finish so that the default closing animation is replaced by none.
			overridePendingTransition(0,0);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0,0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		// Paired with onEndSession in onStop, so a session covers exactly the time the page is
		// visible.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		//Event added for Flurry custom event tracking.
		FlurryAgent.logEvent("Information Page Viewed");
	} 

	@Override
	protected void onStop() {
		super.onStop(); 
		FlurryAgent.onEndSession(this);
	}
}
