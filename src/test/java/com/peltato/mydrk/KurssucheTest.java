/*
 * Robolectric tests of the course search. A course is picked in the kursWaehlen spinner, the
 * postcode search lists course dates, and each row opens registration, map, calendar export and
 * detail. answerYes confirms the calendar question and hands back whatever dialog is newest
 * afterwards, which is the follow-up message when an export cannot be done. Other tests call
 * CalenderHelper directly with hand-built course data, and check that leaving the screen during a
 * position search starts nothing.
 */
package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltato.mydrk.model.OfferEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KurssucheTest {

	@BeforeClass
	public static void service() throws Exception {
		Ui.startService();
	}

	/**
	 * Waits until the course spinner has an adapter, because courses selects an entry by position
	 * right after.
	 */
	private static KurssucheActivity openSearch() throws Exception {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.kurssuche_id);
		KurssucheActivity search = Ui.next(main, KurssucheActivity.class);
		Spinner courses = (Spinner) search.findViewById(R.id.kursWaehlen);
		Ui.waitUntil(() -> courses.getAdapter() != null);
		return search;
	}

	/**
	 * Position 1 is the first course after the "Bitte wählen" placeholder, here
	 * Erste-Hilfe-Grundkurs.
	 */
	private static SuchergebnisActivity courses(String postcode) throws Exception {
		KurssucheActivity search = openSearch();
		((Spinner) search.findViewById(R.id.kursWaehlen)).setSelection(1);
		Ui.type(search, R.id.editPlz, postcode);
		Ui.tap(search, R.id.anzeigen);
		return Ui.next(search, SuchergebnisActivity.class);
	}

	private static AlertDialog answerYes() {
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Möchten Sie den Termin im Kalender speichern?", shadowOf(question).getMessage().toString());
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		// Read after the click, so it may be a dialog the answer opened rather than the question.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void courseDatesOpenDetailRegistrationMapAndCalendar() throws Exception {
		Spinner spinner = (Spinner) openSearch().findViewById(R.id.kursWaehlen);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			names.add(spinner.getAdapter().getItem(i).toString());
		}
		assertEquals(List.of("Bitte wählen", "Erste-Hilfe-Grundkurs", "Erste Hilfe am Kind"), names);

		SuchergebnisActivity result = courses("11111");
		assertEquals(3, Ui.rows(result));
		View first = Ui.row(result, 0);
		// Row 0 is 1 km away with a single day from 08:30 to 17:00 in bold and no free places; row
		// 2 has no date and shows free places as "ja".
		assertEquals("1 km", ((TextView) first.findViewById(R.id.suchergebnisCourseEntfernung)).getText().toString());
		String row = Ui.html(first.findViewById(R.id.suchergebnisCourseListItem));
		assertTrue(row, row.contains("<b>05.04.2027 08:30 - 17:00</b>") && row.contains("Kosten: 50") && row.contains("Freie Plätze: 0"));
		View undated = Ui.row(result, 2);
		assertEquals("3 km", ((TextView) undated.findViewById(R.id.suchergebnisCourseEntfernung)).getText().toString());
		assertTrue(Ui.html(undated.findViewById(R.id.suchergebnisCourseListItem)).contains("Freie Plätze: ja"));

		View course = Ui.row(result, 1);
		course.findViewById(R.id.suchergebnisCourseListAnmeldenButton).performClick();
		Intent registration = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, registration.getAction());
		// Registration opens the course's registration address in a viewer, with the course id
		// 5001 at its end.
		assertEquals("https://kv-musterstadt.example/anmeldung/5001", registration.getDataString());

		course.findViewById(R.id.suchergebnisCourseListKarteAnzeigenButton).performClick();
		DetailKarteCourseListActivity map = Ui.next(result, DetailKarteCourseListActivity.class);
		// The text equals the address lines and coordinates that KnownPlaces returns for a name
		// lookup.
		assertEquals("Hauptstraße 1\n11111 Musterstadt\n50.001, 8.002",
				((TextView) map.findViewById(R.id.DetailKarteCourseListText)).getText().toString());

		course.findViewById(R.id.coursetermin_export_button).performClick();
		answerYes();
		Intent insert = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		// Parsed in the JVM default zone, so the expected times follow the zone the test runs in;
		// the event spans the first of the course's two days, from 09:00 to 16:00.
		SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		assertEquals(fmt.parse("12.04.2027 09:00").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(fmt.parse("12.04.2027 16:00").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

		course.findViewById(R.id.suchergebnisCourseListTerminDetailsButton).performClick();
		DetailActivityCourseList detail = Ui.next(result, DetailActivityCourseList.class);
		String dates = Ui.html(detail.findViewById(R.id.kursTerminWebview));
		// The detail lists both course days, each followed by a line break.
		assertTrue(dates, dates.contains("12.04.2027 09:00 - 16:00<br>13.04.2027 09:00 - 16:00<br>"));
		assertEquals("Schulungsraum 2", ((TextView) detail.findViewById(R.id.adressedetailsName)).getText().toString());
		assertEquals(1, ((android.widget.LinearLayout) detail.findViewById(R.id.llAdvisorContent)).getChildCount());
	}

	@Test
	public void calendarExportNeedsAReadableDate() throws Exception {
		SuchergebnisActivity result = courses("11111");
		// Row 2 has no date, so confirming the export gives the kalender_export_nicht_moeglich_2
		// message.
		Ui.row(result, 2).findViewById(R.id.coursetermin_export_button).performClick();
		AlertDialog noDate = answerYes();
		assertEquals(result.getString(R.string.kalender_export_nicht_moeglich_2), shadowOf(noDate).getMessage().toString());

		// Every field the entry reads is present and empty except id, distance and date, so only
		// courseeventdate varies below.
		JSONObject course = new JSONObject().put("courseeventid", "1").put("coursename", "").put("courseeventstreet", "")
				.put("courseeventcity", "").put("courseeventzip", "").put("courseurl", "").put("coursetypdescription", "")
				.put("coursetypclass", "").put("organisationcode", "").put("courseeventlongitude", "").put("courseeventlatitude", "")
				.put("organisationname", "").put("coursetypurl", "").put("distance", "1km").put("courseeventprice", "")
				.put("courseeventfreeplaces", "").put("courseeventregistration", "").put("courseeventdate", "nach Absprache");
		// The inputs are two words and a date with a one-digit hour, and each gives the
		// kalender_export_nicht_moeglich_3 message; put replaces the date on the same object each
		// round.
		for (String date : new String[] {"nach Absprache", "offen", "12.04.2027 9:00"}) {
			CalenderHelper.doCalExportKurstermin(result, new OfferEntry(course.put("courseeventdate", date), 1));
			// The date serves as the failure message, naming the input that broke.
			assertEquals(date, result.getString(R.string.kalender_export_nicht_moeglich_3),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void courseWithoutRegistrationOrAdvisorsOpensItsDetail() throws Exception {
		SuchergebnisActivity result = courses("44444");
		// Robolectric now throws when an activity is started with an intent that nothing resolves,
		// so the register buttons below must not start such an intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(1, Ui.rows(result));
		View course = Ui.row(result, 0);
		course.findViewById(R.id.suchergebnisCourseListAnmeldenButton).performClick();
		course.findViewById(R.id.suchergebnisCourseListTerminDetailsButton).performClick();
		DetailActivityCourseList detail = Ui.next(result, DetailActivityCourseList.class);
		assertEquals("Dorfgemeinschaftshaus", ((TextView) detail.findViewById(R.id.adressedetailsName)).getText().toString());
		// Without advisors, the advisor headline is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.ansprechspartnerHeadline).getVisibility());
		Ui.tap(detail, R.id.detailCourseListAnmeldenButton);
	}

	@Test
	public void gpsOffSearchesByTheNetworkAndLeavingEndsTheSearch() throws Exception {
		KurssucheActivity search = openSearch();
		((Spinner) search.findViewById(R.id.kursWaehlen)).setSelection(1);
		Ui.grantLocation(search);
		Ui.gpsOff(search);
		// Clears earlier starts, so the check only sees the result opened by the network fix.
		shadowOf(search).clearNextStartedActivities();
		Ui.tap(search, R.id.gpsButton);
		Ui.fix(search, LocationManager.NETWORK_PROVIDER, 50.0, 8.0);
		Ui.started(search, SuchergebnisActivity.class);

		ActivityController<KurssucheActivity> left = Robolectric.buildActivity(KurssucheActivity.class).setup();
		Spinner courses = (Spinner) left.get().findViewById(R.id.kursWaehlen);
		Ui.waitUntil(() -> courses.getAdapter() != null);
		courses.setSelection(1);
		Ui.tap(left.get(), R.id.gpsButton);
		// Leaving the screen after the search began must end the search: a later fix starts no
		// result screen.
		left.pause().stop().destroy();
		Ui.idle();
		shadowOf(left.get()).clearNextStartedActivities();
		Ui.fix(left.get(), LocationManager.NETWORK_PROVIDER, 50.0, 8.0);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void searchWithoutCourseAsksForOne() throws Exception {
		KurssucheActivity search = openSearch();
		Ui.type(search, R.id.editPlz, "11111");
		Ui.tap(search, R.id.anzeigen);
		// Searching without a chosen course only shows the toast asking for one.
		assertEquals(search.getString(R.string.bitte_kurs_waehlen), ShadowToast.getTextOfLatestToast());
	}
}
