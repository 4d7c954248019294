package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Stand-in for the Google Maps add-on library: a layer drawn over the map.
 */
public abstract class Overlay {

	/** Draws the layer; the stand-in MapView calls it once per drawing, without shadow. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A touch on the map; true when this layer used it. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
