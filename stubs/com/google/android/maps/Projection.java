package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Google Maps add-on library: turns points of the map into pixels of its
 * MapView.
 */
public interface Projection {

	/** The pixel of the point, written into out (a new Point when out is null). */
	Point toPixels(GeoPoint in, Point out);
}
