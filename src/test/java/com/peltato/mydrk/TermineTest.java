/*
 * Tests the blood-donation date search. A postcode search lists the dates of the coming days with
 * a detail screen and an export into the calendar. A search without a postcode shows a single
 * no-results row, and titles that lack a usable date and time cannot be exported. The web service
 * is started once for the class, and each export goes through a confirmation dialog that answerYes
 * answers.
 */
package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KnownPlaces.class)
public class TermineTest {

	@BeforeClass
	public static void service() throws Exception {
		Ui.startService();
	}

	/**
	 * Clicks yes on the latest dialog and idles so its handler runs. It then returns the dialog
	 * shown last, which is the follow-up one when the answer opened another.
	 */
	private static AlertDialog answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void datesOfTheNextTwoWeeksNearThePostcodeWithDetailAndCalendar() throws Exception {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.termine);
		TermineActivity search = Ui.next(main, TermineActivity.class);
		// The state spinner starts on the entry "10".
		assertEquals("10", ((Spinner) search.findViewById(R.id.bundesLandWaehlen)).getSelectedItem());
		Ui.type(search, R.id.editPlz, "11111");
		Ui.tap(search, R.id.anzeigen);
		TermineSuchergebnisActivity result = Ui.next(search, TermineSuchergebnisActivity.class);

		// The service returns dates relative to today, so the expected day is computed the same
		// way: two days from now, formatted dd.MM.yyyy.
		Calendar inTwoDays = Calendar.getInstance();
		inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
		String day = new SimpleDateFormat("dd.MM.yyyy").format(inTwoDays.getTime());
		assertEquals(2, Ui.rows(result));
		View row = Ui.row(result, 0);
		// Each row renders its HTML into a web view, so the text is read from the data last loaded
		// into it.
		String html = Ui.html(row.findViewById(R.id.blutspendeListItemWebview));
		assertTrue(html, html.contains("11111 Musterstadt am " + day + ", 15:00 bis 19:30") && html.contains("Schulstraße 5 / Grundschule"));
		assertTrue(Ui.html(Ui.row(result, 1).findViewById(R.id.blutspendeListItemWebview)).contains("11112 Musterstadt-Süd"));

		// The row reacts to touch on its web view, not to click, so a bare ACTION_UP is
		// dispatched.
		row.findViewById(R.id.blutspendeListItemWebview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		DetailActivityBlutspendeList detail = Ui.next(result, DetailActivityBlutspendeList.class);
		assertEquals("11111 Musterstadt am " + day + ", 15:00 bis 19:30",
				((TextView) detail.findViewById(R.id.adressedetailsName)).getText().toString());
		assertEquals("Schulstraße 5 / Grundschule", ((TextView) detail.findViewById(R.id.adressedetailsStreet)).getText().toString());

		// Export asks for confirmation first; only yes starts the calendar insert.
		row.findViewById(R.id.blutspendeListItemExportButton).performClick();
		answerYes();
		Intent insert = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		// The event title is the row's title with a fixed prefix.
		assertEquals("Blutspende: 11111 Musterstadt am " + day + ", 15:00 bis 19:30", insert.getStringExtra(CalendarContract.Events.TITLE));
		SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		// Begin and end times come from the title's date and the two times around "bis", read in
		// the default time zone: 15:00 and 19:30 on the computed day.
		assertEquals(fmt.parse(day + " 15:00").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(fmt.parse(day + " 19:30").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	@Test
	public void searchWithoutDatesShowsOneRowSayingSo() {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.termine);
		TermineActivity search = Ui.next(main, TermineActivity.class);
		Ui.tap(search, R.id.anzeigen);
		TermineSuchergebnisActivity result = Ui.next(search, TermineSuchergebnisActivity.class);
		Ui.idle();

		assertEquals(1, Ui.rows(result));
		View row = Ui.row(result, 0);
		View text = row.findViewById(R.id.blutspendeListItemWebview);
		// A search with no postcode gets a single row holding the no-results message.
		assertEquals("<div style=\"font-size:15px;\">Es wurden für die eingebenen Daten keine gültigen Suchergebnisse gefunden.</div>", Ui.html(text));
		assertEquals(View.GONE, row.findViewById(R.id.blutspendeListItemExportButton).getVisibility());
		// Earlier starts are cleared so that the null check below sees only what the touch starts.
		shadowOf(result).clearNextStartedActivities();
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void titleWithoutDateCannotBeExported() {
		TermineActivity screen = Ui.launch(TermineActivity.class);
		// The export helper is called directly. A title without "am", a date and a time range, or
		// one whose time is cut off, ends in the third cannot-export message after yes.
		CalenderHelper.calExportBlutspende(screen, "11111 Musterstadt", "Schulstraße 5 / Grundschule");
		assertEquals(screen.getString(R.string.kalender_export_nicht_moeglich_3), shadowOf(answerYes()).getMessage().toString());
		CalenderHelper.calExportBlutspende(screen, "11111 Blutspende am Markt", "");
		assertEquals(screen.getString(R.string.kalender_export_nicht_moeglich_3), shadowOf(answerYes()).getMessage().toString());
		CalenderHelper.calExportBlutspende(screen, "11111 Musterstadt am 05.03.2027, 15", "");
		assertEquals(screen.getString(R.string.kalender_export_nicht_moeglich_3), shadowOf(answerYes()).getMessage().toString());
		// An empty title gives the second message instead.
		CalenderHelper.calExportBlutspende(screen, "", "");
		assertEquals(screen.getString(R.string.kalender_export_nicht_moeglich_2), shadowOf(answerYes()).getMessage().toString());
	}
}
