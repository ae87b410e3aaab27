/*
 * Walks the place search against the web service, which is started once for the whole class. A
 * postcode search lists an office card followed by its offers, grouped under counted headers. An
 * offer opens its detail screen with collapsible sections and advisors, several offices let the
 * user choose one, and an unknown postcode ends the search with a toast. GPS searches are checked
 * with and without the location permission, with only the network provider, and after the screen
 * is destroyed. Results arrive from worker threads, so each check waits with Ui.waitUntil instead
 * of reading the list at once.
 */
package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrtTest {

	/**
	 * Runs before any test of the class, so every search talks to the same running service.
	 */
	@BeforeClass
	public static void service() throws Exception {
		Ui.startService();
	}

	/**
	 * Goes from the main menu through the search screen, the typed postcode and the show button to
	 * the opened result screen. The result list may still be empty when it returns.
	 */
	private static OrtSuchergebnisActivity search(String postcode) {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.ort);
		OrtActivity ort = Ui.next(main, OrtActivity.class);
		Ui.type(ort, R.id.editPlz, postcode);
		Ui.tap(ort, R.id.anzeigen);
		return Ui.next(ort, OrtSuchergebnisActivity.class);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void postcodeShowsTheOfficeItsOffersAndAnOffersDetail() throws Exception {
		OrtSuchergebnisActivity result = search("11111");
		// Rows appear only after the background request completes. Ui.rows returns -1 while no
		// adapter is set, so the wait holds until the first row exists.
		Ui.waitUntil(() -> Ui.rows(result) > 0);
		View card = Ui.row(result, 0);
		assertEquals("Kreisverband Musterstadt", text(card, R.id.organisationTypAndName).trim());
		assertEquals("11111 Musterstadt", text(card, R.id.organisationZipCity));
		// The list is the office card at row 0, then each group as a header with its count
		// followed by its entries: 1 + (1 + 3) + (1 + 3). Services therefore take rows 1 to 4, and
		// facilities start with their header at row 5.
		assertEquals("Dienstleistungen (3)", text(Ui.row(result, 1), R.id.suchergebnisListItem));
		assertEquals("Ehrenamt\nMusterstadt", text(Ui.row(result, 2), R.id.suchergebnisListItem));
		assertEquals("Einrichtungen (3)", text(Ui.row(result, 5), R.id.suchergebnisListItem));
		assertEquals("Begegnungsstätte\nSeniorentreff am Markt", text(Ui.row(result, 6), R.id.suchergebnisListItem));

		// Row 3 is the second service entry; clicking it opens that offer's detail screen.
		Ui.row(result, 3).performClick();
		DetailActivity detail = Ui.next(result, DetailActivity.class);
		assertEquals("Hilfe auf Knopfdruck rund um die Uhr.", text(detail.getWindow().getDecorView(), R.id.beschreibung).trim());
		assertEquals("ab 25 Euro im Monat", text(detail.getWindow().getDecorView(), R.id.kosten).trim());
		assertEquals("Beratung auch zu Hause.", text(detail.getWindow().getDecorView(), R.id.misc).trim());
		assertEquals("Hausnotruf Musterstadt", ((TextView) detail.findViewById(R.id.adressedetailsName)).getText().toString());
		assertEquals("11111 Musterstadt", ((TextView) detail.findViewById(R.id.adressedetailsZip)).getText().toString());
		assertEquals("012345671", ((TextView) detail.findViewById(R.id.tel)).getText().toString());
		assertEquals("hausnotruf@kv-musterstadt.example", ((TextView) detail.findViewById(R.id.mail)).getText().toString());
		assertEquals("https://hilfe.example/hausnotruf", ((TextView) detail.findViewById(R.id.www)).getText().toString());
		// One child view per advisor is added to this layout.
		LinearLayout advisors = (LinearLayout) detail.findViewById(R.id.llAdvisorContent);
		assertEquals(2, advisors.getChildCount());
		assertEquals("Erika Beispiel", text(advisors.getChildAt(0), R.id.advisor_firstAndLastName));
		ImageView picture = (ImageView) advisors.getChildAt(0).findViewById(R.id.advisor_picture);
		// The advisor photo is fetched separately, so its drawable is only awaited, not compared.
		Ui.waitUntil(() -> picture.getDrawable() != null);
	}

	@Test
	public void detailHeadlinesCollapseAndExpandTheirSections() throws Exception {
		OrtSuchergebnisActivity result = search("11111");
		Ui.waitUntil(() -> Ui.rows(result) > 0);
		Ui.row(result, 3).performClick();
		DetailActivity detail = Ui.next(result, DetailActivity.class);
		View description = detail.findViewById(R.id.llBeschreibung);
		// Each headline toggles its section. The description starts open and closes on the first
		// tap, with its headline switching to the expand text. The address details start closed,
		// and a tap opens them with the shrink text.
		Ui.tap(detail, R.id.beschreibungHeadline);
		assertEquals(View.GONE, description.getVisibility());
		assertEquals(detail.getString(R.string.beschreibung_exp), text(detail.getWindow().getDecorView(), R.id.beschreibungHeadline));
		Ui.tap(detail, R.id.beschreibungHeadline);
		assertEquals(View.VISIBLE, description.getVisibility());
		View address = detail.findViewById(R.id.llAdressDetails);
		Ui.tap(detail, R.id.adressedetailsHeadline);
		assertEquals(View.VISIBLE, address.getVisibility());
		assertEquals(detail.getString(R.string.adressedetails_shrink), text(detail.getWindow().getDecorView(), R.id.adressedetailsHeadline));
	}

	@Test
	public void severalOfficesAreListedAndTheChosenOneIsShown() throws Exception {
		OrtSuchergebnisActivity result = search("22222");
		// With two offices for the postcode, the list first holds only a choice row per office,
		// two rows here.
		Ui.waitUntil(() -> Ui.rows(result) == 2);
		assertEquals("Ortsverein Beispielheim-Nord", text(Ui.row(result, 1), R.id.suchergebnisListItem));
		Ui.row(result, 1).performClick();
		// Choosing one reloads the same list with that office's card and its offers, four rows in
		// all.
		Ui.waitUntil(() -> Ui.rows(result) == 4);
		assertEquals("Nordring 9", text(Ui.row(result, 0), R.id.organisationStreet));
		assertEquals("Jugendrotkreuz\nJugendrotkreuz Beispielheim-Nord", text(Ui.row(result, 3), R.id.suchergebnisListItem));
	}

	@Test
	public void officeAndOfferWithoutPositionAreShownAndTheLinkWithoutSchemeOpens() throws Exception {
		OrtSuchergebnisActivity result = search("44444");
		Ui.waitUntil(() -> Ui.rows(result) == 5);
		View card = Ui.row(result, 0);
		assertEquals("Ortsverein Probedorf", text(card, R.id.organisationTypAndName).trim());
		card.findViewById(R.id.organisationURL).performClick();
		assertEquals("http://www.ov-probedorf.example", org.robolectric.Shadows.shadowOf(result).getNextStartedActivity().getDataString());
		assertEquals("Hausnotruf\nProbedorf", text(Ui.row(result, 2), R.id.suchergebnisListItem));

		Ui.row(result, 2).performClick();
		DetailActivity detail = Ui.next(result, DetailActivity.class);
		assertEquals("Auch auf dem Land.", text(detail.getWindow().getDecorView(), R.id.beschreibung).trim());
		// This offer has no contact persons, so their headline stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.ansprechspartnerHeadline).getVisibility());
	}

	@Test
	public void gpsOffSearchesByTheNetworkAndLeavingEndsTheSearch() throws Exception {
		OrtActivity ort = Ui.launch(OrtActivity.class);
		Ui.grantLocation(ort);
		// GPS is switched off after the grant, leaving only the network provider on.
		Ui.gpsOff(ort);
		Ui.tap(ort, R.id.gpsButton);
		Ui.fix(ort, LocationManager.NETWORK_PROVIDER, 50.0, 8.0);
		Ui.started(ort, OrtSuchergebnisActivity.class);

		// A second screen starts a location search and is then destroyed before any fix arrives.
		ActivityController<OrtActivity> left = Robolectric.buildActivity(OrtActivity.class).setup();
		Ui.tap(left.get(), R.id.gpsButton);
		left.pause().stop().destroy();
		Ui.idle();
		// A fix arriving after destruction must start no result screen.
		Ui.fix(left.get(), LocationManager.NETWORK_PROVIDER, 50.0, 8.0);
		assertNull(org.robolectric.Shadows.shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void unknownPostcodeTellsTheUserAndCloses() throws Exception {
		OrtSuchergebnisActivity result = search("99999");
		// The wait ends once the result screen calls finish for the postcode the service does not
		// know.
		Ui.waitUntil(result::isFinishing);
		assertEquals(result.getString(R.string.falschePLZ), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gpsSearchesByPositionOnlyWithPermission() throws Exception {
		OrtActivity ort = Ui.launch(OrtActivity.class);
		// No permission is granted yet, so the tap only shows the disabled-GPS toast and starts
		// nothing.
		Ui.tap(ort, R.id.gpsButton);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GPS ist deaktiviert"));
		assertEquals(null, org.robolectric.Shadows.shadowOf(ort).getNextStartedActivity());

		Ui.grantLocation(ort);
		Ui.tap(ort, R.id.gpsButton);
		Ui.fix(ort, 50.0, 8.0);
		OrtSuchergebnisActivity result = Ui.next(ort, OrtSuchergebnisActivity.class);
		// The headline of a position search shows the latitude and longitude of the fix.
		assertEquals("Suchergebnis Bereich 50.0,8.0", text(result.getWindow().getDecorView(), R.id.ortSuchergebnisHeadline));
		Ui.waitUntil(() -> Ui.rows(result) > 0);
		assertNotNull(Ui.row(result, 0).findViewById(R.id.organisationTypAndName));
	}
}
