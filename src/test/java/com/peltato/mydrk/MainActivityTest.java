/*
 * Drives the main menu screen through Robolectric. Each menu button and the bottom bar must start
 * their screen. Push and registration broadcasts, and a push extra in the launch intent, must turn
 * into toasts. Icons must scale on an extra-large screen, and the location permission is asked on
 * resume until it is refused. Every test builds a fresh main screen and reads what it started or
 * showed through Robolectric shadows.
 */
package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void menuButtonsAndBottomBarOpenTheirScreens() {
		MainActivity main = Ui.launch(MainActivity.class);
		// ids and screens are parallel arrays: the button at index i must open the screen at index
		// i, so both must keep the same length and order.
		int[] ids = {R.id.ort, R.id.angebot, R.id.kurssuche_id, R.id.news, R.id.lebensretter, R.id.termine, R.id.mitmachen,
				R.id.senioren, R.id.junge, R.id.notruf, R.id.beratung, R.id.geschichte, R.id.kleidercontainer,
				R.id.gps_ortung_id, R.id.impressum, R.id.datenschutz};
		Class<?>[] screens = {OrtActivity.class, AngeboteActivity.class, KurssucheActivity.class, NewsActivity.class,
				LebensretterActivity.class, TermineActivity.class, MitmachenActivity.class, SeniorenActivity.class,
				JungeActivity.class, NotrufActivity.class, BeratungActivity.class, GeschichteActivity.class,
				KleiderContainerActivity.class, GPSOrtungActivity.class, ImpressumActivity.class, DatenschutzActivity.class};
		for (int i = 0; i < ids.length; i++) {
			// Ui.started takes the next intent off the shadow's queue, so each tap is checked, in
			// order, against exactly the intent it caused.
			Ui.tap(main, ids[i]);
			Ui.started(main, screens[i].asSubclass(Activity.class));
		}
		Ui.tap(main, R.id.home);
		Intent home = Ui.started(main, MainActivity.class);
		// The home button must bring back the running main screen with FLAG_ACTIVITY_CLEAR_TOP
		// set; the mask check passes whatever other flags are set.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void pushAndRegistrationBroadcastsAreShown() {
		MainActivity main = Ui.launch(MainActivity.class);
		// The action is the package name with a fixed suffix appended, and the expected toast
		// repeats the extra after the prefix "push message is ".
		Intent push = new Intent(main.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
		push.putExtra("pw_data_json_string", "Blutspende am Samstag");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// sendBroadcast only queues delivery; idling the main looper runs the receiver before the
		// toast is read.
		Ui.idle();
		assertEquals("push message is Blutspende am Samstag", ShadowToast.getTextOfLatestToast());

		Intent registered = new Intent(main.getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION");
		registered.putExtra("REGISTER_EVENT", "token");
		RuntimeEnvironment.getApplication().sendBroadcast(registered);
		Ui.idle();
		assertEquals("register", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchIntentWithPushExtraIsShownOnceAndRemoved() {
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		launch.putExtra("PUSH_RECEIVE_EVENT", "Neue Kurse");
		launch.putExtra("REGISTER_EVENT", "token");
		// setup runs create, start and resume, so the toast must already be shown when it returns.
		// Afterwards the push extra is gone from the intent while the registration extra stays.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals("push message is Neue Kurse", ShadowToast.getTextOfLatestToast());
		assertFalse(main.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));
		assertTrue(main.getIntent().hasExtra("REGISTER_EVENT"));
	}

	@Test
	@Config(qualifiers = "xlarge-port")
	public void xlargeScreenScalesTheIcons() {
		MainActivity main = Ui.launch(MainActivity.class);
		Point size = new Point();
		main.getWindowManager().getDefaultDisplay().getSize(size);
		BitmapDrawable icon = (BitmapDrawable) ((Button) main.findViewById(R.id.kleidercontainer)).getCompoundDrawables()[1];
		// The top icon of a menu button is scaled to a fifth of the display width less 200 px: a
		// 1000 px wide display gives (1000 - 200) / 5 = 160 px.
		assertEquals((size.x - 200) / 5, icon.getBitmap().getWidth());
		Ui.tap(main, R.id.kleidercontainer);
		Ui.started(main, KleiderContainerActivity.class);
	}

	@Test
	public void locationIsAskedOnResumeUntilDeclined() {
		org.robolectric.android.controller.ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The request object is kept so the later assertSame can prove that no new request was
		// made.
		Object request = shadowOf(main).getLastRequestedPermission();
		String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[1]);

		// Both permissions are refused, and the answer is fed straight into the screen's callback.
		main.onRequestPermissionsResult(1199, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		controller.pause().resume();
		// pause then resume re-runs onResume. The last request must still be the same object, so
		// after a refusal the screen does not ask again.
		assertSame(request, shadowOf(main).getLastRequestedPermission());
	}
}
