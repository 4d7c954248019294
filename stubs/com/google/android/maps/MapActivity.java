package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the Google Maps add-on library: the activity that holds a MapView.
 */
public abstract class MapActivity extends Activity {

	/** Whether the screen shows route information. */
	protected abstract boolean isRouteDisplayed();
}
