/*
 * Drives the hospital finder and route screens under Robolectric against StandInServer, with
 * AsyncTask background work run inline. The helper fixed() opens the finder, feeds it a network
 * fix and pumps the UI looper until the markers appear. The tests then check the marker order and
 * titles, a tap on a marker, the route menu's intent extras, the pixels of a drawn route, the
 * removal of location updates on leaving, the PlacesService answer and its failure, and the
 * offline alert on both screens.
 */
package com.belromex.hivatlas.findhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.belromex.hivatlas.main.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NearestHospitalTest {

	/** The stand-in's hospitals within 5 km of (51.5074, -0.1278), nearest first. */
	private static final String[] NEAR = { "Riverside General Hospital", "St Anne's Hospital",
			"Southwark Children's Hospital", "Northgate Community Hospital" };

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// Robolectric's paused AsyncTask would otherwise queue doInBackground on its own executor;
		// running each task at once on the calling thread leaves only the posted result for the
		// main looper to deliver.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Opens the screen, gives it a fix and waits until the hospitals are on the map. */
	private NearHospitalFinderActivity fixed() throws Exception {
		NearHospitalFinderActivity activity = Robolectric.setupActivity(NearHospitalFinderActivity.class);
		// Setup must already show the wait-for-fix dialog; the map has no markers yet.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(51.5074);
		here.setLongitude(-0.1278);
		// Hands the fix to every listener the activity registered with its LocationManager, which
		// starts the hospital search.
		shadowOf(activity.locationManager).simulateLocation(here);
		// Five overlays are expected: one marking the fix and one per hospital in NEAR.
		awaitOverlays(mapView(activity), 1 + NEAR.length);
		return activity;
	}

	/** Runs the UI thread until the map holds at least the given number of overlays, or 2 s pass. */
	private static void awaitOverlays(MapView map, int count) throws InterruptedException {
		// At most 200 rounds of 10 ms, about 2 s; on timeout it returns quietly and the caller's
		// own size assertion reports the shortfall.
		for (int i = 0; i < 200 && map.getOverlays().size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static MapView mapView(Activity activity) {
		return (MapView) activity.findViewById(R.id.mapview);
	}

	private static String title(Overlay overlay) {
		// Reads the title of item 0; an overlay of another type at that index fails here with
		// ClassCastException.
		return ((SimpleItemizedOverlay) overlay).createItem(0).getTitle();
	}

	@Test
	public void aFixMarksThePlaceAndTheHospitalsNearItAndATapShowsOne() throws Exception {
		NearHospitalFinderActivity activity = fixed();
		MapView map = mapView(activity);
		List<Overlay> overlays = map.getOverlays();
		assertEquals(1 + NEAR.length, overlays.size());
		// The fix's marker always comes first, titled with the string exactly as written here.
		assertEquals("Current Loaction", title(overlays.get(0)));
		for (int i = 0; i < NEAR.length; i++) {
			// Hospital markers follow in the nearest-first order of NEAR, so overlay i + 1 holds
			// NEAR[i].
			assertEquals(NEAR[i], title(overlays.get(i + 1)));
		}
		// toPixels with a null output point returns a new Point holding the nearest hospital's
		// screen position.
		Point p = map.getProjection().toPixels(((SimpleItemizedOverlay) overlays.get(1)).createItem(0).getPoint(), null);
		// A touch release just above that point; the test expects it to select that marker and
		// open a dialog titled with its hospital.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		assertEquals(NEAR[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void displayRouteOpensTheRouteToTheChosenHospital() throws Exception {
		NearHospitalFinderActivity activity = fixed();
		// Clicks the options menu item whose id is 0, the route entry, which lists the hospitals
		// in a dialog.
		shadowOf(activity).clickMenuItem(0);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(NEAR[1], list.getItems()[1]);
		// Picking entry 1 chooses the second nearest hospital.
		list.clickOnItem(1);
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapRouteActivity.class.getName(), route.getComponent().getClassName());
		// The curr_ extras carry the fix and the loc_ extras the chosen hospital; the 0 defaults
		// cannot pass, so a missing extra fails.
		assertEquals(51.5074, route.getDoubleExtra("curr_lati", 0), 1e-9);
		assertEquals(-0.1278, route.getDoubleExtra("curr_long", 0), 1e-9);
		// These coordinates match what PlacesService reads for NEAR[1] in the places test below.
		assertEquals(51.5155, route.getDoubleExtra("loc_lati", 0), 1e-9);
		assertEquals(-0.1420, route.getDoubleExtra("loc_long", 0), 1e-9);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRouteScreenDrawsThePathOfTheRouteService() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapRouteActivity.class)
				.putExtra("curr_lati", 51.5074).putExtra("curr_long", -0.1278)
				.putExtra("loc_lati", 51.5100).putExtra("loc_long", -0.1230);
		// setup() runs create, start and resume, so the route fetch starts here.
		MapView map = mapView(Robolectric.buildActivity(MapRouteActivity.class, intent).setup().get());
		// The route is fetched off the UI thread.
		awaitOverlays(map, 1);
		// Start mark, the two legs of the stand-in's route, end mark.
		assertEquals(4, map.getOverlays().size());
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shot));
		// GeoPoint takes microdegrees: 51.5074 becomes 51507400 and -0.1278 becomes -127800. The
		// corner shares the start's latitude and the end's longitude, so the legs run east and
		// then north.
		Point start = map.getProjection().toPixels(new GeoPoint(51507400, -127800), null);
		Point corner = map.getProjection().toPixels(new GeoPoint(51507400, -123000), null);
		Point end = map.getProjection().toPixels(new GeoPoint(51510000, -123000), null);
		// Midway along the east leg, at the start's row, the pixel must be exactly Color.GREEN,
		// and midway up the north leg at the corner's column likewise.
		assertEquals(Color.GREEN, shot.getPixel((start.x + corner.x) / 2, start.y));
		assertEquals(Color.GREEN, shot.getPixel(corner.x, (corner.y + end.y) / 2));
	}

	@Test
	public void leavingBeforeAFixStopsTheUpdates() {
		// No fix is ever given, so the wait dialog stays up and the listener stays registered.
		ActivityController<NearHospitalFinderActivity> screen = Robolectric.buildActivity(NearHospitalFinderActivity.class).setup();
		LocationManager locations = screen.get().locationManager;
		assertFalse(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
		// The first dialog is the wait for a fix.
		Dialog detecting = ShadowDialog.getShownDialogs().get(0);
		// Runs the screen to destroy; the listener and the dialog must both be gone afterwards.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
		assertFalse(detecting.isShowing());
	}

	@Test
	public void placesServiceReadsTheSearchAnswerAndGivesNullWhenItFails() {
		// Calls the service directly, without an activity, so it reads the search answer on this
		// thread.
		List<Place> places = new PlacesService("key").findPlaces(51.5074, -0.1278, "hospital");
		assertEquals(NEAR.length, places.size());
		assertEquals(NEAR[1], places.get(1).getName());
		assertEquals(51.5155, places.get(1).getLatitude(), 1e-9);
		assertEquals(-0.1420, places.get(1).getLongitude(), 1e-9);
		// For a failed search findPlaces returns null rather than an empty list; the test expects
		// this call, with an empty key, to fail.
		assertNull(new PlacesService("").findPlaces(51.5074, -0.1278, "hospital"));
	}

	@Test
	public void offlineBothScreensShowTheNetworkAlert() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the screens read as being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends Activity> screen : List.of(NearHospitalFinderActivity.class, MapRouteActivity.class)) {
			// Each screen is checked in a fresh activity, with no fix and no route requested.
			Activity activity = Robolectric.setupActivity(screen);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.NETWORK_CONNECTION_ERROR), shadowOf(alert).getMessage());
			// Offline, nothing is fetched, so the map stays without overlays.
			assertTrue(mapView(activity).getOverlays().isEmpty());
			assertFalse(activity.isFinishing());
			// The alert's single neutral button closes the screen; idle() runs what the click
			// posted before isFinishing is checked.
			alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}
}
