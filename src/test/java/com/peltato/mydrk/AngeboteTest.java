/*
 * Robolectric tests of the offer search screens for all offers, for seniors and for the young.
 * Each test opens a search, picks an offer type from the spinner, searches by postcode or by a
 * position fix, and checks the result list, its order, the detail screens and the toasts. The
 * helpers openSearch, types and choose all work on the angebotWaehlen spinner, so its adapter must
 * be loaded first. A final test calls MyDRKUtils.getOfferEntries directly to check filtering by
 * category and the order of courses.
 */
package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltato.mydrk.model.OfferCategory;
import com.peltato.mydrk.model.OfferEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AngeboteTest {

	/**
	 * Runs once before any test of the class.
	 */
	@BeforeClass
	public static void service() throws Exception {
		Ui.startService();
	}

	/** Opens the search from the start screen and waits until its offer types are loaded. */
	private static Activity openSearch(int button, Class<? extends Activity> screen) throws Exception {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, button);
		Activity search = Ui.next(main, screen);
		Spinner types = (Spinner) search.findViewById(R.id.angebotWaehlen);
		// types and choose read the spinner's adapter, so the search is handed back only once the
		// spinner has one.
		Ui.waitUntil(() -> types.getAdapter() != null);
		return search;
	}

	private static List<String> types(Activity search) {
		Spinner spinner = (Spinner) search.findViewById(R.id.angebotWaehlen);
		List<String> names = new ArrayList<>();
		// Collects every entry in adapter order, with the placeholder "Bitte wählen" at position 0
		// included, so lists compare against the full expected spinner content.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			names.add(spinner.getAdapter().getItem(i).toString());
		}
		return names;
	}

	/**
	 * The name must be in the spinner, because the position is its index in the list that types
	 * returns; in the first test's list, "Hausnotruf" maps to position 3.
	 */
	private static void choose(Activity search, String type) {
		((Spinner) search.findViewById(R.id.angebotWaehlen)).setSelection(types(search).indexOf(type));
	}

	@Test
	public void offerTypeAndPostcodeListOffersNearestFirstAndOpenTheDetail() throws Exception {
		Activity search = openSearch(R.id.angebot, AngeboteActivity.class);
		assertEquals(List.of("Bitte wählen", "Begegnungsstätte", "Ehrenamt", "Hausnotruf", "Jugendgruppe", "Jugendrotkreuz",
				"Kleiderkammer", "Mitgliedschaft"), types(search));
		choose(search, "Hausnotruf");
		Ui.type(search, R.id.editPlz, "11111");
		Ui.tap(search, R.id.anzeigen);
		SuchergebnisActivity result = Ui.next(search, SuchergebnisActivity.class);
		assertEquals("Suchergebnisse für PLZ 11111", ((TextView) result.findViewById(R.id.SuchErgebnisHeader)).getText().toString());
		// Postcode 11111 gives three offers, listed nearest first: the first row shows 0.2KM,
		// followed by Musterstadt-Süd and then Beispielheim.
		assertEquals(3, Ui.rows(result));
		View nearest = Ui.row(result, 0);
		assertEquals("0.2KM", ((TextView) nearest.findViewById(R.id.suchergebnisEntfernung)).getText().toString());
		assertTrue(Ui.html(nearest.findViewById(R.id.suchergebnisListItem)).contains("Hausnotruf Musterstadt<br>11111"));
		assertTrue(Ui.html(Ui.row(result, 1).findViewById(R.id.suchergebnisListItem)).contains("Hausnotruf Musterstadt-Süd"));
		assertTrue(Ui.html(Ui.row(result, 2).findViewById(R.id.suchergebnisListItem)).contains("Hausnotruf Beispielheim"));

		// The details button is checked only for the offer id in its intent; a click on the whole
		// row opens the detail screen, which is built and read below.
		nearest.findViewById(R.id.suchergebnisDetailsButton).performClick();
		assertEquals("1001", Ui.started(result, DetailActivity.class).getStringExtra("offerID"));
		Ui.row(result, 1).performClick();
		DetailActivity detail = Ui.next(result, DetailActivity.class);
		assertEquals("Hausnotruf Musterstadt-Süd", ((TextView) detail.findViewById(R.id.adressedetailsName)).getText().toString());
		assertEquals("https://kv-musterstadt.example/sued", ((TextView) detail.findViewById(R.id.www)).getText().toString());
	}

	@Test
	public void seniorenListsOnlyItsTypesAndSearchesByPosition() throws Exception {
		Activity search = openSearch(R.id.senioren, SeniorenActivity.class);
		// The seniors screen offers just two of the types that the general search lists.
		assertEquals(List.of("Bitte wählen", "Begegnungsstätte", "Hausnotruf"), types(search));
		choose(search, "Begegnungsstätte");
		Ui.grantLocation(search);
		Ui.tap(search, R.id.gpsButton);
		Ui.fix(search, 50.0, 8.0);
		SuchergebnisActivity result = Ui.next(search, SuchergebnisActivity.class);
		// The header shows latitude and longitude joined by a comma, so the search went by the
		// position rather than by a postcode.
		assertEquals("Suchergebnisse für GPS 50.0,8.0", ((TextView) result.findViewById(R.id.SuchErgebnisHeader)).getText().toString());
		assertEquals(1, Ui.rows(result));
		assertTrue(Ui.html(Ui.row(result, 0).findViewById(R.id.suchergebnisListItem)).contains("Seniorentreff am Markt"));
	}

	@Test
	public void gpsOffSearchesByTheNetworkAndLeavingEndsTheSearch() throws Exception {
		// The same check runs on both screens, with GPS off and the fix coming from the network
		// provider.
		for (Class<? extends Activity> screen : List.of(AngeboteActivity.class, SeniorenActivity.class)) {
			Activity search = openSearch(screen == AngeboteActivity.class ? R.id.angebot : R.id.senioren, screen);
			choose(search, "Hausnotruf");
			Ui.grantLocation(search);
			Ui.gpsOff(search);
			// Earlier starts from this activity are cleared, so the check below can only see an
			// intent from this search.
			org.robolectric.Shadows.shadowOf(search).clearNextStartedActivities();
			Ui.tap(search, R.id.gpsButton);
			Ui.fix(search, LocationManager.NETWORK_PROVIDER, 50.0, 8.0);
			Ui.started(search, SuchergebnisActivity.class);
		}

		ActivityController<AngeboteActivity> left = Robolectric.buildActivity(AngeboteActivity.class).setup();
		Ui.waitUntil(() -> ((Spinner) left.get().findViewById(R.id.angebotWaehlen)).getAdapter() != null);
		choose(left.get(), "Hausnotruf");
		Ui.tap(left.get(), R.id.gpsButton);
		// The screen is taken through pause, stop and destroy after the search began; a fix
		// arriving afterwards must start no result screen.
		left.pause().stop().destroy();
		Ui.idle();
		org.robolectric.Shadows.shadowOf(left.get()).clearNextStartedActivities();
		Ui.fix(left.get(), LocationManager.NETWORK_PROVIDER, 50.0, 8.0);
		assertNull(org.robolectric.Shadows.shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void jungeListsOnlyItsTypesAndSearchesByPostcode() throws Exception {
		Activity search = openSearch(R.id.junge, JungeActivity.class);
		assertEquals(List.of("Bitte wählen", "Jugendgruppe", "Jugendrotkreuz"), types(search));
		choose(search, "Jugendrotkreuz");
		Ui.type(search, R.id.editPlz, "22222");
		Ui.tap(search, R.id.anzeigen);
		SuchergebnisActivity result = Ui.next(search, SuchergebnisActivity.class);
		assertEquals(1, Ui.rows(result));
		assertTrue(Ui.html(Ui.row(result, 0).findViewById(R.id.suchergebnisListItem)).contains("Jugendrotkreuz Beispielheim-Nord"));
	}

	@Test
	public void searchWithoutTypeAsksForOneAndEmptyResultCloses() throws Exception {
		Activity search = openSearch(R.id.angebot, AngeboteActivity.class);
		Ui.type(search, R.id.editPlz, "11111");
		Ui.tap(search, R.id.anzeigen);
		// A postcode without a chosen type only shows the toast asking for a category.
		assertEquals(search.getString(R.string.bitte_w_hlen_sie_eine_kategorie), ShadowToast.getTextOfLatestToast());

		choose(search, "Hausnotruf");
		Ui.type(search, R.id.editPlz, "33333");
		Ui.tap(search, R.id.anzeigen);
		SuchergebnisActivity result = Ui.next(search, SuchergebnisActivity.class);
		// Postcode 33333 has no offers, so the result screen finishes itself at once and toasts
		// that nothing was found.
		assertTrue(result.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Es wurden für die eingebenen Daten keine"));
	}

	@Test
	public void offersAreFilteredByCategoryAndCoursesSortedByDistanceThenDate() {
		// There are three seniors offers near 11111 but none for the young, so the entries are
		// filtered by category.
		assertEquals(3, MyDRKUtils.getOfferEntries(OfferCategory.OFFER_CATEGORY_SENIOREN_ID, "10", "11111", 0).size());
		assertEquals(0, MyDRKUtils.getOfferEntries(OfferCategory.OFFER_CATEGORY_JUNGE_ID, "10", "11111", 0).size());
		List<String> ids = new ArrayList<>();
		// With a null category and 1 as the last argument, three course ids come back in sorted
		// order.
		for (OfferEntry course : MyDRKUtils.getOfferEntries(null, "70", "11111", 1)) {
			ids.add(course.getOfferId());
		}
		// 5004 and 5001 lie less than a kilometre apart: the earlier date comes first.
		assertEquals(List.of("5004", "5001", "5002"), ids);
	}
}
