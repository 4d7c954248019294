package com.belromex.hivatlas.findhospital;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.belromex.hivatlas.main.R;

/**
 * One piece of a route on the map: mode 1 marks its start (at gp1), mode 2 is a path segment
 * from gp1 to gp2 in the given colour, mode 3 marks its end (at gp2).
 */
public class MapOverlay extends Overlay {
	private GeoPoint gp1;
	private GeoPoint gp2;
	private int mode;
	private int defaultColor;
	private Context context;

	public MapOverlay(GeoPoint gp1, GeoPoint gp2, int mode, Context context) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		this.context = context;
	}

	public MapOverlay(GeoPoint gp1, GeoPoint gp2, int mode, int defaultColor) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		this.defaultColor = defaultColor;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point from = projection.toPixels(gp1, null);
		Point to = projection.toPixels(gp2, null);
		if (mode == 2) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(defaultColor);
			paint.setStrokeWidth(5);
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
		} else {
			// The start wears the user's marker, the end the hospital's.
			Point at = mode == 1 ? from : to;
			Drawable mark = context.getResources().getDrawable(
					mode == 1 ? R.drawable.currentmarker : R.drawable.marker);
			int half = mark.getIntrinsicWidth() / 2;
			mark.setBounds(at.x - half, at.y - mark.getIntrinsicHeight(),
					at.x + half, at.y);
			mark.draw(canvas);
		}
	}
}
