/*
 * Checks the plainer screens reached from the main menu. These are the advice, news and history
 * pages loaded into web views, the GPS position screen with and without the location permission,
 * and the imprint and privacy screens, which link to each other. The KnownPlaces shadow is
 * installed for every test in the class.
 */
package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KnownPlaces.class)
public class ScreensTest {

	/**
	 * Returns the URL last loaded into the web view with that id; a view of another type fails the
	 * cast.
	 */
	private static String loaded(android.app.Activity screen, int id) {
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void beratungNewsAndGeschichteShowTheirPages() {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.beratung);
		assertEquals("https://mobile.example/beratungszentren.php", loaded(Ui.next(main, BeratungActivity.class), R.id.beratungWebView));
		Ui.tap(main, R.id.news);
		// The news screen uses the same web view id as the advice screen.
		assertEquals("https://mobile.example/news.php", loaded(Ui.next(main, NewsActivity.class), R.id.beratungWebView));
		Ui.tap(main, R.id.geschichte);
		GeschichteActivity geschichte = Ui.next(main, GeschichteActivity.class);
		assertEquals("Geschichte", ((TextView) geschichte.findViewById(R.id.detailHeadline)).getText().toString());
		assertEquals("file:///android_asset/geschichte/Geschichte.html", loaded(geschichte, R.id.WebView));
	}

	@Test
	public void gpsOrtungShowsPositionAndAddressOfTheFirstFix() {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.grantLocation(main);
		Ui.tap(main, R.id.gps_ortung_id);
		GPSOrtungActivity gps = Ui.next(main, GPSOrtungActivity.class);
		Ui.fix(gps, 50.001, 8.002);
		// The text shows the fix's coordinates followed by the street and town found for them.
		assertEquals("Breitengrad: 50.001\nLängengrad: 8.002\n\nAdresse:\nHauptstraße 1\n11111 Musterstadt",
				((TextView) gps.findViewById(R.id.gpsOrtungText)).getText().toString());
		// After the first fix no listener is left registered, so the screen stops updates once it
		// has a position.
		assertTrue(shadowOf(gps.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void gpsOrtungWithoutPermissionAsksToEnableIt() {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.gps_ortung_id);
		GPSOrtungActivity gps = Ui.next(main, GPSOrtungActivity.class);
		// Without the permission the screen only shows a toast and never registers a listener.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GPS ist deaktiviert"));
		assertTrue(shadowOf(gps.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void impressumAndDatenschutzShowTheirTextsAndReachEachOther() {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.datenschutz);
		DatenschutzActivity datenschutz = Ui.next(main, DatenschutzActivity.class);
		assertTrue(((TextView) datenschutz.findViewById(R.id.htmltext)).getText().toString().startsWith("Datenschutz"));
		// Each text screen has a button that starts the other one.
		Ui.tap(datenschutz, R.id.impressum);
		ImpressumActivity impressum = Ui.next(datenschutz, ImpressumActivity.class);
		assertTrue(((TextView) impressum.findViewById(R.id.htmltext)).getText().toString().startsWith("Impressum"));
		Ui.tap(impressum, R.id.datenschutz);
		Ui.started(impressum, DatenschutzActivity.class);
	}
}
