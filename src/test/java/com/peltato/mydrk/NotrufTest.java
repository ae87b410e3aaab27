/*
 * Opens the emergency-numbers screen from the main menu and checks its list: headers and number
 * rows, the search filter, the call intent with and without the phone permission, a number's
 * detail screen, the show-all button and the info dialog. Rows are rebuilt from the list's adapter
 * through Ui.row, so the views checked are fresh ones rather than the ones on screen.
 */
package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotrufTest {

	/**
	 * Reads the text of a view inside a row; it throws ClassCastException if the id does not
	 * belong to a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static NotrufActivity open() {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.notruf);
		return Ui.next(main, NotrufActivity.class);
	}

	@Test
	public void numbersFilterCallAndDetails() {
		NotrufActivity notruf = open();
		// Row 0 is a section header, and row 1 is the first number entry with its name and number
		// on two lines.
		assertEquals("Rettungsdienst", text(Ui.row(notruf, 0), R.id.notruf_header));
		assertEquals("Euronotruf\n112", text(Ui.row(notruf, 1), R.id.notruf_center_text));

		// Typing alone filters the list, with no tap: "bon" leaves a single row.
		Ui.type(notruf, R.id.searchBar, "bon");
		assertEquals(1, Ui.rows(notruf));
		View bonn = Ui.row(notruf, 0);
		assertEquals("Bonn\n+49 228 19 24 0", text(bonn, R.id.notruf_center_text));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// With the permission granted up front, the click goes straight to an ACTION_CALL whose
		// tel: URI drops the spaces of the shown number.
		bonn.findViewById(R.id.notruf_center_text).performClick();
		Intent call = shadowOf(notruf).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+4922819240", call.getDataString());

		bonn.findViewById(R.id.notruf_right_info).performClick();
		NotrufDetailActivity detail = Ui.next(notruf, NotrufDetailActivity.class);
		assertEquals("53113 Bonn", ((TextView) detail.findViewById(R.id.nDetail_codeCity)).getText().toString());
		assertEquals("Email : gizbn@ukb.uni-bonn.de", ((TextView) detail.findViewById(R.id.nDetail_email)).getText().toString());
		Ui.tap(detail, R.id.nDetail_button);
		assertEquals(true, detail.isFinishing());

		// The show-all button empties the search bar and brings back the unfiltered list, header
		// first.
		Ui.tap(notruf, R.id.alleAnzeigen);
		assertEquals("", ((TextView) notruf.findViewById(R.id.searchBar)).getText().toString());
		assertEquals("Rettungsdienst", text(Ui.row(notruf, 0), R.id.notruf_header));

		Ui.tap(notruf, R.id.info);
		assertEquals(notruf.getString(R.string.notruf_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void callWaitsForThePhonePermission() {
		NotrufActivity notruf = open();
		// No phone permission is granted here, so tapping the left image asks for it first.
		Ui.row(notruf, 1).findViewById(R.id.notruf_left_image).performClick();
		String[] asked = shadowOf(notruf).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
		// What was started carries no data, so no tel: call went out before the answer.
		assertEquals(null, shadowOf(notruf).getNextStartedActivity().getData());

		// Granting afterwards makes the screen place the call it held back, to the number of row
		// 1.
		notruf.onRequestPermissionsResult(1177, asked, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("tel:112", shadowOf(notruf).getNextStartedActivity().getDataString());
	}
}
