/*
 * Robolectric tests of the clothing container search. A postcode or a position fix leads to a list
 * in which offers and containers both appear, and each row opens DetailActivityClothContainerList
 * with an isContainer flag in its intent. The helpers go from the start screen to the result list,
 * and from a detail screen to its map text, which reads street, then postcode and place, then
 * latitude and longitude.
 */
package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KleidercontainerTest {

	@BeforeClass
	public static void service() throws Exception {
		Ui.startService();
	}

	/**
	 * Runs the postcode search from the start screen and returns the result list it opens.
	 */
	private static KleidercontainerSuchergebnisActivity search(String postcode) {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.kleidercontainer);
		KleiderContainerActivity search = Ui.next(main, KleiderContainerActivity.class);
		Ui.type(search, R.id.editPlz, postcode);
		Ui.tap(search, R.id.anzeigen);
		return Ui.next(search, KleidercontainerSuchergebnisActivity.class);
	}

	private static String mapText(DetailActivityClothContainerList detail) {
		Ui.tap(detail, R.id.karteButton);
		DetailKarteClothContainerListActivity map = Ui.next(detail, DetailKarteClothContainerListActivity.class);
		return ((TextView) map.findViewById(R.id.DetailKarteCourseListText)).getText().toString();
	}

	@Test
	public void containersNearestFirstWithDetailAndMap() {
		// For 11111, the first row is the offer 1005, the second is the container 9001 with its
		// location note, and the third row is 4 km away.
		KleidercontainerSuchergebnisActivity result = search("11111");
		assertEquals(3, Ui.rows(result));
		assertTrue(Ui.html(Ui.row(result, 0).findViewById(R.id.suchergebnisClothContainerListItem))
				.contains("Hauptstraße 3, 11111 Musterstadt"));
		String container = Ui.html(Ui.row(result, 1).findViewById(R.id.suchergebnisClothContainerListItem));
		assertTrue(container, container.contains("Marktplatz 3, 11111 Musterstadt") && container.contains("neben dem Glascontainer, Altstadt"));
		assertEquals("4 km", ((TextView) Ui.row(result, 2).findViewById(R.id.suchergebnisClothContainerEntfernung)).getText().toString());

		Ui.row(result, 1).findViewById(R.id.suchergebnisClothContainerListTerminDetailsButton).performClick();
		Intent open = Ui.started(result, DetailActivityClothContainerList.class);
		assertEquals("9001", open.getStringExtra("offerID"));
		// The default of false makes this check fail if the flag is missing.
		assertTrue(open.getBooleanExtra("isContainer", false));
		DetailActivityClothContainerList detail = Robolectric.buildActivity(DetailActivityClothContainerList.class, open).setup().get();
		assertEquals("Musterstadt", ((TextView) detail.findViewById(R.id.adressedetailsName)).getText().toString());
		assertEquals("Hauptstraße 3", ((TextView) detail.findViewById(R.id.adressedetailsStreet)).getText().toString());
		// The container's detail lists one advisor.
		assertEquals(1, ((android.widget.LinearLayout) detail.findViewById(R.id.llAdvisorContent)).getChildCount());
		// The map text puts the street, then postcode and place, then the coordinates on separate
		// lines.
		assertEquals("Hauptstraße 3\n11111 Musterstadt\n50.01, 8.01", mapText(detail));
	}

	@Test
	public void offerEntryOpensTheOfferAndMapsItsPlace() {
		KleidercontainerSuchergebnisActivity result = search("11111");
		Ui.row(result, 0).findViewById(R.id.suchergebnisClothContainerListTerminDetailsButton).performClick();
		Intent open = Ui.started(result, DetailActivityClothContainerList.class);
		assertEquals("1005", open.getStringExtra("offerID"));
		// Here the default is true, so only an explicit false passes: the first row is an offer,
		// not a container.
		assertFalse(open.getBooleanExtra("isContainer", true));
		DetailActivityClothContainerList detail = Robolectric.buildActivity(DetailActivityClothContainerList.class, open).setup().get();
		// The offer maps to its own coordinates, which differ from those of container 9001 on the
		// same street.
		assertEquals("Hauptstraße 3\n11111 Musterstadt\n50.002, 8.003", mapText(detail));
	}

	@Test
	public void offerWithoutAdvisorsShowsItsDetail() {
		// Postcode 44444 gives one offer without advisors; its detail still shows the name and the
		// description.
		KleidercontainerSuchergebnisActivity result = search("44444");
		assertEquals(1, Ui.rows(result));
		Ui.row(result, 0).findViewById(R.id.suchergebnisClothContainerListTerminDetailsButton).performClick();
		DetailActivityClothContainerList detail = Ui.next(result, DetailActivityClothContainerList.class);
		assertEquals("Probedorf", ((TextView) detail.findViewById(R.id.adressedetailsName)).getText().toString());
		assertTrue(Ui.html(detail.findViewById(R.id.beschreibung)).contains("Mittwochs geöffnet."));
	}

	@Test
	public void gpsSearchesByPosition() {
		KleiderContainerActivity search = Ui.launch(KleiderContainerActivity.class);
		Ui.grantLocation(search);
		Ui.tap(search, R.id.gpsButton);
		Ui.fix(search, 50.03, 8.04);
		KleidercontainerSuchergebnisActivity result = Ui.next(search, KleidercontainerSuchergebnisActivity.class);
		// The header shows the fix as latitude and longitude, and the first row is the container
		// on Bahnhofstraße 20.
		assertEquals("Suchergebnisse für GPS 50.03,8.04", ((TextView) result.findViewById(R.id.SuchErgebnisHeader)).getText().toString());
		assertTrue(Ui.html(Ui.row(result, 0).findViewById(R.id.suchergebnisClothContainerListItem)).contains("Bahnhofstraße 20"));
	}

	@Test
	public void noContainerNearbyTellsTheUserAndCloses() {
		KleidercontainerSuchergebnisActivity result = search("33333");
		// Postcode 33333 finds nothing, so the result screen finishes and toasts.
		assertTrue(result.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Es wurden für die eingebenen Daten keine"));
	}
}
