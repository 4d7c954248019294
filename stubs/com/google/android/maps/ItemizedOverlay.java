package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on library: a layer of markers, each drawn with the marker
 * image standing on its point; a tap on one calls onTap with its index.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes the items in, from createItem; call it after the items change. */
	protected final void populate() {
		List<Item> all = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			all.add(createItem(i));
		}
		items = all;
	}

	/** A tap on the item of that index; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items) {
			defaultMarker.setBounds(bounds(item, mapView));
			defaultMarker.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (bounds(items.get(i), mapView).contains((int) e.getX(), (int) e.getY())) {
					return onTap(i);
				}
			}
		}
		return false;
	}

	/** Where the marker of the item is drawn: centred above its point. */
	private Rect bounds(Item item, MapView mapView) {
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		int half = defaultMarker.getIntrinsicWidth() / 2;
		return new Rect(p.x - half, p.y - defaultMarker.getIntrinsicHeight(), p.x + half, p.y);
	}
}
