package com.belromex.hivatlas.findhospital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.belromex.hivatlas.main.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This Class Displays the map route between the current user location and the
 * selected hospital
 */
public class MapRouteActivity extends MapActivity {

	/*
	 * Constants for Forming URL
	 */
	private final String ROUTE_BASE_URL = "http://maps.google.com/maps?f=d&hl=en";
	private final String SOURCE_ADD = "&saddr=";
	private final String DESTINATION_ADD = "&daddr=";
	private final String COMMA = ",";
	private final String ROUTE_LAST_URL = "&ie=UTF8&0&om=0&output=kml";
	private final String XML_TAG_GEOMETRY = "GeometryCollection";
	private final String HTTP_GET = "GET";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_hospital);

		/** Getting a reference to the MapView of the layout find_hospital */
		final MapView mapView = (MapView) findViewById(R.id.mapview);

		double curr_lati = 0;
		double curr_long = 0;
		double loc_lati = 0;
		double loc_long = 0;

		Intent intent = getIntent();
		curr_lati = intent.getDoubleExtra("curr_lati",
				curr_lati);
		curr_long = intent.getDoubleExtra("curr_long",
				curr_long);
		loc_lati = intent.getDoubleExtra("loc_lati", loc_lati);
		loc_long = intent.getDoubleExtra("loc_long", loc_long);

		/*
		 * If Internet Service is available draw route, else display error
		 * dialog.
		 */
		if (isOnline()) {

			/** Creating a new GeoPoint for source and destination location */
			final GeoPoint srcGeoPoint = new GeoPoint((int) (curr_lati * 1E6),
					(int) (curr_long * 1E6));
			final GeoPoint destGeoPoint = new GeoPoint((int) (loc_lati * 1E6),
					(int) (loc_long * 1E6));

			/**
			 * Drawing the path between source and destination by invoking
			 * drawPath method, off the UI thread since it fetches the route
			 */
			new Thread() {
				public void run() {
					drawPath(srcGeoPoint, destGeoPoint, Color.GREEN, mapView);
				}
			}.start();

			/* Adding the built in zoom controls */
			mapView.setBuiltInZoomControls(true);

			/*
			 * Move the map to the source location and set the zoom level.
			 */
			mapView.getController().animateTo(srcGeoPoint);

			mapView.getController().setZoom(15);
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
			alertbox.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					});
			alertbox.show();
		}
	}

	/*
	 * This map displays the route to the hospital.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	private void drawPath(GeoPoint src, GeoPoint dest, int color,
			final MapView mapView) {
		StringBuilder urlString = new StringBuilder();

		urlString.append(ROUTE_BASE_URL);
		urlString.append(SOURCE_ADD);
		urlString.append(Double.toString(src.getLatitudeE6() / 1.0E6));
		urlString.append(COMMA);
		urlString.append(Double
				.toString(src.getLongitudeE6() / 1.0E6));
		urlString.append(DESTINATION_ADD);// to
		urlString.append(Double.toString(dest.getLatitudeE6() / 1.0E6));
		urlString.append(COMMA);
		urlString.append(Double
				.toString(dest.getLongitudeE6() / 1.0E6));
		urlString.append(ROUTE_LAST_URL);

		// Filled on this worker thread and handed to the map on the UI thread.
		final List<Overlay> route = new ArrayList<Overlay>();
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlString.toString());
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod(HTTP_GET);
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.connect();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(connection.getInputStream());
			int nodes = doc.getElementsByTagName(XML_TAG_GEOMETRY).getLength();
			if (nodes > 0) {
				Node coordList = doc.getElementsByTagName(XML_TAG_GEOMETRY)
						.item(0).getFirstChild().getFirstChild()
						.getFirstChild();
				String coordinates[] = coordList.getNodeValue().split(" ");

				// Each coordinate pair is "longitude,latitude"
				String[] coords = coordinates[0].split(",");
				GeoPoint gp1 = null;
				GeoPoint gp2 = new GeoPoint(
						(int) (Double.parseDouble(coords[1]) * 1E6),
						(int) (Double.parseDouble(coords[0]) * 1E6));
				route.add(
						new MapOverlay(gp2, gp2, 1, getApplicationContext()));
				for (int i = 1; i < coordinates.length; i++) {
					coords = coordinates[i].split(",");
					gp1 = gp2;
					gp2 = new GeoPoint((int) (Double.parseDouble(coords[1]) * 1E6),
							(int) (Double.parseDouble(coords[0]) * 1E6));
					route.add(
							new MapOverlay(gp1, gp2, 2, color));
				}
				route.add(
						new MapOverlay(dest, dest, 3, getApplicationContext()));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// No route read means the request or its answer failed.
				if (route.isEmpty())
					Toast.makeText(MapRouteActivity.this, R.string.SERVICE_ERROR,
							Toast.LENGTH_SHORT).show();
				mapView.getOverlays().addAll(route);
				mapView.invalidate();
			}
		});
	}

	/*
	 * Check for internet Network Connectivity before drawing the path.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent
				.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent("Hopital Route Screen Viewed");

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
