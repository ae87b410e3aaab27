package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What a user does in the tests: tap, type, wait, and land on the screen the app started.
 */
final class Ui {

	private Ui() {
	}

	static void startService() throws Exception {
		stub.WebServiceStub.start();
	}

	static <T extends Activity> T launch(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The intent that the screen started last, which must be for the expected screen. */
	static Intent started(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the given one started, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no view to tap", view);
		view.performClick();
		idle();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's worker threads and the main looper run until the condition holds. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the screen did not get there in time");
			}
			Thread.sleep(20);
		}
	}

	/** The list's row at the position, built by its adapter as the list would. */
	static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	static int rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static String html(View webView) {
		return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
	}

	/** The user allows the app to locate the device, and GPS is on. */
	static void grantLocation(Activity screen) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		org.robolectric.shadows.ShadowLocationManager gps = shadowOf(screen.getSystemService(LocationManager.class));
		gps.setLocationEnabled(true);
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** The user has switched GPS off; the network still locates the device. */
	static void gpsOff(Activity screen) {
		shadowOf(screen.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	/** The device reports this position from its GPS to the screen. */
	static void fix(Activity screen, double latitude, double longitude) {
		fix(screen, LocationManager.GPS_PROVIDER, latitude, longitude);
	}

	/** The device reports this position from the provider to the screen. */
	static void fix(Activity screen, String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(location);
		idle();
	}
}
