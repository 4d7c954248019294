/*
 * Keeps its OverlayItems in a list that the ItemizedOverlay base reads through size and
 * createItem. Each added item triggers populate so the base picks it up. A tap on an item opens a
 * dialog in the map view's context.
 */
package com.belromex.hivatlas.findhospital;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Markers of one kind on the map; a tap on one shows its title and text.
 */
public class SimpleItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private Context context;

	public SimpleItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		context = mapView.getContext();
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		// The base reads the items only on populate, so without this call a new marker would be
		// neither drawn nor tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = overlays.get(index);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		dialog.show();
		// True tells the map the tap was handled here.
		return true;
	}
}
