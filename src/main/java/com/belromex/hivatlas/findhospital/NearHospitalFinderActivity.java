/*
 * Shows a map centred on the device's network-based position, marks that spot, then searches for
 * nearby hospitals and marks each one, and offers a menu that sends a chosen hospital and the
 * current position to a route screen. Control runs from onCreate, which asks for location updates,
 * to the first onLocationChanged, which centres the map, starts GetPlaces, geocodes the current
 * address and stops the updates. GetPlaces fills the activity's parallel name and coordinate
 * arrays off the UI thread, then geocodes and draws each hospital. The route menu reads those same
 * arrays, so it depends on a search having completed.
 */
package com.belromex.hivatlas.findhospital;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.belromex.hivatlas.main.R;

import java.util.List;
import java.util.Locale;

public class NearHospitalFinderActivity extends MapActivity implements
		LocationListener {
	private MapView mapView;

	private MapController mc;

	private static final String NOT_AVAILABLE = "Not Available";
	/**
	 * Static and overwritten by every geocode lookup, so it holds the most recent address; the
	 * current-location lookup falls back to NOT_AVAILABLE, while the hospital loop leaves it null
	 * on failure.
	 */
	public static String address = NOT_AVAILABLE;
	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private Drawable drawable2;
	private SimpleItemizedOverlay itemizedOverlay;
	private SimpleItemizedOverlay itemizedOverlay2;

	public LocationManager locationManager;
	public LocationListener locationListener;
	/**
	 * Set by the first location fix and passed to the route screen as the start point.
	 */
	double currlati, currlong;
	private ProgressDialog locationDialog;
	private GetPlaces places;

	/**
	 * latitudee, longitudee and placeName are parallel: index i in each describes the same
	 * hospital, filled in doInBackground and read by onPostExecute and the route menu.
	 */
	private double[] latitudee;
	private double[] longitudee;
	private String[] placeName;

	public final String placeKey = "YOUR_PLACES_API_KEY";

	private static final String PROGRESS_BAR_MSG = "Please wait...   ";
	private static final String DETECTING_LOCATION = "Detecting Location                 ";
	private static final String NETWORK_PROVIDER = "Please open network provider";
	private static final String OK = "OK";
	private static final String DISPLAY_ROUTE = "Display route";
	private static final String SELECT_HOSPITAL_NAME = "Please select hospital name.";
	private static final String CURRENT_LOCATION = "Current Loaction";
	private static final String NEW_LINE = "\n";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_hospital);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mc = mapView.getController();
		// Wide zoom until a fix arrives; onLocationChanged then zooms in to 13.
		mc.setZoom(8);
		mapOverlays = mapView.getOverlays();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (isOnline()) {
			// Zero time and distance ask for every update; the listener is removed after the first
			// fix, or in onDestroy when the screen is left before one.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, this);
			// Indeterminate wait dialog, dismissed by the first fix or by onDestroy.
			locationDialog = ProgressDialog.show(this, DETECTING_LOCATION,
					PROGRESS_BAR_MSG, true);
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);

			alertbox.setNeutralButton(OK,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// Without a network neither the position nor the search can work, so
							// the screen closes.
							finish();
						}
					});
			alertbox.show();
		}

	}

	@Override
	protected boolean isRouteDisplayed() {

		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0, item id 0, order 1; the id 0 is what onOptionsItemSelected matches.
		menu.add(0, 0, 1, DISPLAY_ROUTE);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(SELECT_HOSPITAL_NAME);
			// The tapped index selects the hospital's coordinates from the parallel arrays, since
			// the list shows placeName in the same order.
			builder.setItems(placeName,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							Toast.makeText(getApplicationContext(),
									placeName[item], Toast.LENGTH_SHORT)
									.show();
							double loc_lati = latitudee[item];
							double loc_long = longitudee[item];
							if (isOnline()) {
								Intent i = new Intent(
										NearHospitalFinderActivity.this,
										MapRouteActivity.class);
								// The current position and the chosen hospital travel as four
								// doubles under these keys.
								i.putExtra("curr_lati", currlati);
								i.putExtra("curr_long", currlong);
								i.putExtra("loc_lati", loc_lati);
								i.putExtra("loc_long", loc_long);
								startActivity(i);
							} else {
								AlertDialog.Builder alertbox = new AlertDialog.Builder(
										NearHospitalFinderActivity.this);
								alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);

								alertbox.setNeutralButton(
										OK,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface arg0,
													int arg1) {
											}
										});
								alertbox.show();
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		// Reports every item as handled, including ids other than 0.
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (locationDialog != null)
			locationDialog.dismiss();
		currlati = location.getLatitude();
		currlong = location.getLongitude();

		// GeoPoint takes integer microdegrees: latitude 51.5074 becomes 51507400, with the cast
		// truncating any remaining fraction toward zero.
		GeoPoint srcGeoPoint = new GeoPoint((int) (currlati * 1e6),
				(int) (currlong * 1e6));
		mapView.getController().animateTo(srcGeoPoint);
		mapView.getController().setZoom(13);

		// The new thread only posts the block back to the UI thread, so GetPlaces is built and
		// executed there and its onPreExecute can show its dialog.
		new Thread() { // Start a new thread
			public void run() {
				runOnUiThread(new Runnable() { // Run this block in UI Thread.
					public void run() {
						places = new GetPlaces(NearHospitalFinderActivity.this,
								currlati, currlong);
						places.execute();
					}
				});
			}
		}.start();

		drawable2 = this.getResources().getDrawable(R.drawable.currentmarker);
		itemizedOverlay2 = new SimpleItemizedOverlay(drawable2, mapView);

		// Null means the lookup failed, so the snippet says the address is not available.
		StringBuilder strReturnedAddress = null;

		// Asks for at most one English-language result; the call blocks on this thread while the
		// lookup runs.
		Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
		try {
			List<Address> addresses = geocoder.getFromLocation(currlati,
					currlong, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				strReturnedAddress = new StringBuilder("");
				// getMaxAddressLineIndex is the last valid index, hence <=: a value of 2 appends
				// three lines, each followed by a newline.
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(
							returnedAddress.getAddressLine(i)).append(NEW_LINE);
				}
			}
		} catch (Exception e) {
		}
		// Becomes the marker's snippet for the current location.
		address = strReturnedAddress != null ? strReturnedAddress.toString() : NOT_AVAILABLE;

		GeoPoint point = new GeoPoint((int) (currlati * 1e6),
				(int) (currlong * 1e6));
		OverlayItem overlayItem = new OverlayItem(point, CURRENT_LOCATION, address);

		itemizedOverlay2.addOverlay(overlayItem);

		mapOverlays.add(itemizedOverlay2);

		// Stopping updates after the first fix makes this method run once per screen; otherwise
		// each update would add another marker and start another search.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// With the network provider off no fix can arrive, so OK opens the system location
		// settings.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(NETWORK_PROVIDER);

		alertbox.setNeutralButton(OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			    startActivity(intent);
			}
		});
		alertbox.show();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Each call builds its own overlay holding one marker; the address parameter shadows the
	 * static field.
	 */
	void drawItem(final double _lati, final double _long, final String name,
			final String address) {
		drawable = this.getResources().getDrawable(R.drawable.marker);
		itemizedOverlay = new SimpleItemizedOverlay(drawable, mapView);
		GeoPoint point = new GeoPoint((int) (_lati * 1e6),
				(int) (_long * 1e6));
		OverlayItem overlayItem = new OverlayItem(point, name, address);
		itemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlay);

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection still being set up counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session under the key from resources; onStop ends it, keeping
		// sessions paired with the visible lifetime.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent("Nearest Hospital Screen Viewed");
	}
	

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Rotating or leaving the screen ends its updates, search and wait dialogs, so no result
	 * reaches a window that is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationManager.removeUpdates(this);
		if (locationDialog != null)
			locationDialog.dismiss();
		if (places != null) {
			places.cancel(true);
			places.dialog.dismiss();
		}
	}


	/**
	 * Runs the hospital search on a background thread and draws the results on the UI thread,
	 * sharing its results with the activity through the outer arrays rather than through its
	 * return value.
	 */
	class GetPlaces extends AsyncTask<Void, Void, Void> {

		public String reference;
		public String name;

		private ProgressDialog dialog;
		private Context context;
		/**
		 * Boxed from the constructor's doubles and unboxed when passed to findPlaces.
		 */
		private Double longitute;
		private Double latitute;
		/**
		 * Number of hospitals found; stays 0 when the search gives nothing, so onPostExecute draws
		 * no markers.
		 */
		private int count;
		private String[] ref;
		private String[] imageUrl;

		public GetPlaces(Context context, double latitude, double longitude) {
			this.context = context;
			this.latitute = latitude;
			this.longitute = longitude;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog != null)
				dialog.dismiss();
			if (isOnline()) {
				for (int i = 0; i < count; i++) {
					// Reset for each hospital so a failed lookup leaves a null snippet instead of
					// the previous hospital's address.
					address = null;
					StringBuilder strReturnedAddress = null;
					Geocoder geocoder = new Geocoder(
							NearHospitalFinderActivity.this, Locale.ENGLISH);
					try {
						// Each hospital is geocoded here on the UI thread, one blocking lookup per
						// result.
						List<Address> addresses = geocoder.getFromLocation(
								latitudee[i], longitudee[i], 1);
						if (addresses != null) {
							Address returnedAddress = addresses.get(0);
							strReturnedAddress = new StringBuilder("");
							for (int j = 0; j <= returnedAddress
									.getMaxAddressLineIndex(); j++) {
								strReturnedAddress
										.append(returnedAddress.getAddressLine(j))
										.append(NEW_LINE);
							}
						}
					} catch (Exception e) {
					}
					if (strReturnedAddress != null)
						address = strReturnedAddress.toString();
					drawItem(latitudee[i], longitudee[i], placeName[i], address);
				}
				// Forces a redraw so the newly added overlays appear.
				mapView.invalidate();
			} else {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						NearHospitalFinderActivity.this);
				alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);

				alertbox.setNeutralButton(OK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						});
				alertbox.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context);
			// The user cannot dismiss the wait while the search runs; onPostExecute or onDestroy
			// closes it.
			dialog.setCancelable(false);
			dialog.setMessage(PROGRESS_BAR_MSG);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Checked again because the network can drop between the location fix and this point.
			if (isOnline()) {
				PlacesService service = new PlacesService(placeKey);
				// Searches by the type "hospital" around the coordinates given to the constructor.
				List<Place> findPlaces = service.findPlaces(latitute,
						longitute, "hospital");
				// On a null result the arrays and count keep their previous values.
				if (findPlaces != null) {
					placeName = new String[findPlaces.size()];
					ref = new String[findPlaces.size()];
					imageUrl = new String[findPlaces.size()];
					latitudee = new double[findPlaces.size()];
					longitudee = new double[findPlaces.size()];
					// Recorded so onPostExecute can loop without re-reading the list.
					count = findPlaces.size();

					for (int i = 0; i < findPlaces.size(); i++) {

						Place placeDetail = findPlaces.get(i);
						placeDetail.getIcon();
						placeName[i] = placeDetail.getName();
						ref[i] = placeDetail.getReference();
						imageUrl[i] = placeDetail.getIcon();
						latitudee[i] = placeDetail.getLatitude();
						longitudee[i] = placeDetail.getLongitude();
					}

				}
			}
			return null;
		}

	}

}
