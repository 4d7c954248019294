package com.belromex.hivatlas.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SplashScreen shows the splash layout for a few seconds before
 * opening the main screen.
 *
 */
public class SplashScreen extends Activity {


	final Handler handler = new Handler();
	
	Timer timer = new Timer();
	

	/**
	 * Skip button
	 */
	private Button skipSplash;
	
	/** Called when activity is first created. 
	 * 
	 * This method waits for 3 seconds and transfering control to the main activity.
	 * 
	 * @param Bundle object.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssmain);	
		skipSplash = (Button) findViewById(R.id.btn_Skip);	
		timer.schedule(new TimerTask() {
			@Override
			public void run()  {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent1  = new Intent(SplashScreen.this, HivAtlas.class);
						startActivity(intent1);
						finish();
					}
				});				
			}
		}, 3000);
		
		skipSplash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.cancel();
				Intent intent  = new Intent(SplashScreen.this, HivAtlas.class);
				startActivity(intent);
				 finish();
			}
		});				

	} 	

	/** Leaving the splash, by Back or once it has opened the main screen, ends its timer. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
