/*
 * Start screen of the app: onCreate relaxes the main-thread StrictMode policy, registers two
 * broadcast receivers, starts the push service and sets up a grid of buttons. onClick matches each
 * button by identity to the activity it launches. Phone-sized screens keep the layout's icons as
 * they are, while large and extra-large screens get every icon rescaled to a fifth of the screen
 * width less 200 pixels. Push and registration events reach checkMessage either as intent extras
 * (on launch or through onNewIntent) or through the receivers, and each is shown as a long toast.
 * The receivers live from onResume to onPause, and onResume asks for both location permissions
 * until the user declines once.
 */
package com.peltato.mydrk;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * The thirteen menu buttons; onClick tells them apart by reference, so each field must hold
	 * the very view that got this activity as listener.
	 */
	private Button ortButton;
	private Button angebotButton;
	private Button kursSucheButton;
	private Button newsButton;
	private Button lebensretterButton;
	private Button termineButton;
	private Button mitmachenButton;
	private Button seniorenButton;
	private Button jungeButton;
    private Button notrufButton;
    private Button beratungButton;
	private Button geschichteButton;
	private Button kleiderContainerButton;

	/**
	 * Set in onRequestPermissionsResult whenever the fine-location result is anything but granted;
	 * while true, onResume asks no more. Being an instance field, it starts out false again
	 * whenever the activity is created anew.
	 */
	private boolean permissionRejected = false;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
	 * any value works as long as both places use this constant.
	 */
	private static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 1199;

	/**
	 * Receives the push library's registration broadcasts and hands the broadcast intent to
	 * checkMessage, which looks for the same event extras as on launch.
	 */
	BroadcastReceiver mBroadcastReceiver = new BaseRegistrationReceiver() {
		@Override
		public void onRegisterActionReceive(Context context, Intent intent) {
			checkMessage(intent);
		}
	};

	/**
	 * Shows the payload of each incoming push message, read from the "pw_data_json_string" extra,
	 * as a toast.
	 */
	private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
		@Override
		protected void onMessageReceive(Intent intent) {
			showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
		}
	};

	public void registerReceivers() {
		// Action names are prefixed with the package name, so the filters match only actions named
		// for this app.
		IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
		// The permission argument restricts delivery to senders that hold the package's
		// C2D_MESSAGE permission; the null scheduler makes onReceive run on the main thread.
		registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.C2D_MESSAGE", null);
		registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION"));
	}

	/**
	 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered. Each call is wrapped on its own, so this method can run in any state, and a
	 * failure on the first receiver still lets the second be removed.
	 */
	public void unregisterReceivers() {
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			// pass.
		}

		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			// pass through
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Netzwerkzugriffe im UI-Thread erlauben
		final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Registered before the push service is started, so broadcasts sent during onStartup or
		// registerForPushNotifications already find a receiver.
		registerReceivers();
		PushManager pushManager = PushManager.getInstance(this);

		// A failing onStartup is ignored, and push registration is still requested below.
		try {
			pushManager.onStartup(this);
		} catch (Exception e) {
			// pass through
		}

		pushManager.registerForPushNotifications();
		// When the launch intent carries one of the event extras, checkMessage shows it and strips
		// it; a toast needs no layout, so this can run before setContentView.
		checkMessage(getIntent());
		setContentView(R.layout.main);

		boolean isTablet = false;
		// The size bits of screenLayout are compared with LARGE and then with XLARGE; small,
		// normal and undefined sizes take the phone branch.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_LARGE) {
			isTablet = true;
		}
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			isTablet = true;
		}

		// Phone branch: the buttons keep the drawables given in the layout and only get this
		// activity as click listener.
		if (!isTablet) {
			ortButton = (Button) findViewById(R.id.ort);
			ortButton.setOnClickListener(this);

			angebotButton = (Button) findViewById(R.id.angebot);
			angebotButton.setOnClickListener(this);

			kursSucheButton = (Button) findViewById(R.id.kurssuche_id);
			// setOnClickButton has the same effect as the direct setOnClickListener(this) calls on
			// the other buttons.
			setOnClickButton(kursSucheButton);

			newsButton = (Button) findViewById(R.id.news);
			newsButton.setOnClickListener(this);

			lebensretterButton = (Button) findViewById(R.id.lebensretter);
			lebensretterButton.setOnClickListener(this);

			termineButton = (Button) findViewById(R.id.termine);
			termineButton.setOnClickListener(this);

			mitmachenButton = (Button) findViewById(R.id.mitmachen);
			mitmachenButton.setOnClickListener(this);

			seniorenButton = (Button) findViewById(R.id.senioren);
			seniorenButton.setOnClickListener(this);

			jungeButton = (Button) findViewById(R.id.junge);
			jungeButton.setOnClickListener(this);

            notrufButton = (Button) findViewById(R.id.notruf);
            notrufButton.setOnClickListener(this);

            beratungButton = (Button) findViewById(R.id.beratung);
            beratungButton.setOnClickListener(this);

			geschichteButton = (Button) findViewById(R.id.geschichte);
			geschichteButton.setOnClickListener(this);

			kleiderContainerButton = (Button) findViewById(R.id.kleidercontainer);
			kleiderContainerButton.setOnClickListener(this);

		} else {
			int imgSize = 0;
			Bitmap bMap = null;

			int width = 0;

			Display display = getWindowManager().getDefaultDisplay();

			// Display.getSize exists from API 13 (HONEYCOMB_MR2); older systems fall back to
			// getWidth. Both give the width in pixels for the current orientation.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				display.getSize(size);
				width = size.x;
			} else {
				width = display.getWidth(); // deprecated
			}

			// 200 pixels are kept aside and the rest is split into five equal squares, e.g. a
			// width of 1280 gives (1280 - 200) / 5 = 216 pixel icons. The width must exceed 204
			// pixels, otherwise imgSize is 0 or less and createScaledBitmap throws
			// IllegalArgumentException.
			width = width - 200;

			imgSize = width / 5;
			// Each icon resource must be a bitmap, since the drawable is cast to BitmapDrawable.
			// The filtered, scaled copy becomes the top compound drawable and replaces any
			// compound drawables the layout set on the button.
			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.start_vorort)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			Drawable dr = new BitmapDrawable(getResources(), bMap);
			ortButton = (Button) findViewById(R.id.ort);
			ortButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			ortButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startangebote)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			angebotButton = (Button) findViewById(R.id.angebot);
			angebotButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			angebotButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.start_kurstermine_128)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			kursSucheButton = (Button) findViewById(R.id.kurssuche_id);
			kursSucheButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			setOnClickButton(kursSucheButton);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startlebensretter)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			lebensretterButton = (Button) findViewById(R.id.lebensretter);
			lebensretterButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			lebensretterButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startblutspende)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			termineButton = (Button) findViewById(R.id.termine);
			termineButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			termineButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startmitmachen)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			mitmachenButton = (Button) findViewById(R.id.mitmachen);
			mitmachenButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			mitmachenButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startsenioren)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			seniorenButton = (Button) findViewById(R.id.senioren);
			seniorenButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			seniorenButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startjunge)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			jungeButton = (Button) findViewById(R.id.junge);
			jungeButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			jungeButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startnotruf)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			notrufButton = (Button) findViewById(R.id.notruf);
			notrufButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			notrufButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startberatung)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			beratungButton = (Button) findViewById(R.id.beratung);
			beratungButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			beratungButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startgeschichte)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			geschichteButton = (Button) findViewById(R.id.geschichte);
			geschichteButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			geschichteButton.setOnClickListener(this);
			
			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startkleidercontainer)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			kleiderContainerButton = (Button) findViewById(R.id.kleidercontainer);
			kleiderContainerButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			kleiderContainerButton.setOnClickListener(this);

			bMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.startnews)).getBitmap();
			bMap = Bitmap.createScaledBitmap(bMap, imgSize, imgSize, true);
			dr = new BitmapDrawable(getResources(), bMap);
			newsButton = (Button) findViewById(R.id.news);
			newsButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
			newsButton.setOnClickListener(this);

		}
	}

	/**
	 * Used for the course search button in both branches; it registers this activity as listener
	 * just like the direct calls elsewhere.
	 */
	private void setOnClickButton(Button btn) {
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Views are compared by reference against the fields, so a click on any other view falls
		// through every branch and does nothing.
		if (view == ortButton) {
			Intent ortIntent = new Intent(this, OrtActivity.class);
			startActivity(ortIntent);
		} else if (view == angebotButton) {
			Intent angebotIntent = new Intent(this, AngeboteActivity.class);
			startActivity(angebotIntent);
		} else if (view == kursSucheButton) {
			Intent kurssucheIntent = new Intent(this, KurssucheActivity.class);
			startActivity(kurssucheIntent);
		} else if (view == newsButton) {
			Intent newsIntent = new Intent(this, NewsActivity.class);
			startActivity(newsIntent);
		} else if (view == lebensretterButton) {
			Intent lebensretterIntent = new Intent(this, LebensretterActivity.class);
			startActivity(lebensretterIntent);
		} else if (view == termineButton) {
			Intent termineIntent = new Intent(this, TermineActivity.class);
			startActivity(termineIntent);
		} else if (view == mitmachenButton) {
			Intent mitmachenIntent = new Intent(this, MitmachenActivity.class);
			startActivity(mitmachenIntent);
		} else if (view == seniorenButton) {
			Intent seniorenIntent = new Intent(this, SeniorenActivity.class);
			startActivity(seniorenIntent);
		} else if (view == jungeButton) {
			Intent jungeIntent = new Intent(this, JungeActivity.class);
			startActivity(jungeIntent);
		} else if (view == notrufButton) {
            Intent notrufIntent = new Intent(this, NotrufActivity.class);
            startActivity(notrufIntent);
        } else if (view == beratungButton) {
            Intent beratungIntent = new Intent(this, BeratungActivity.class);
            startActivity(beratungIntent);
        } else if (view == geschichteButton) {
			Intent geschichteIntent = new Intent(this, GeschichteActivity.class);
			startActivity(geschichteIntent);
		}
		else if (view == kleiderContainerButton) {
			Intent kleiderContainerIntent = new Intent(this, KleiderContainerActivity.class);
			startActivity(kleiderContainerIntent);
		}
	}

	/**
	 * Bottom bar handler: it switches on the clicked view's id and ignores ids other than the four
	 * listed. Unlike the sub-screens, this one has no back case.
	 */
	public void bottomMenu(View v) {
		switch (v.getId()) {
		case R.id.home:
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in
			// the task instead of stacking a new copy on top of them.
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.gps_ortung_id:
			Intent gpsOrtungIntent = new Intent(this, GPSOrtungActivity.class);
			startActivity(gpsOrtungIntent);
			break;
		case R.id.impressum:
			Intent impressumIntent = new Intent(this, ImpressumActivity.class);
			startActivity(impressumIntent);
			break;
		case R.id.datenschutz:
			Intent datenschutzIntent = new Intent(this, DatenschutzActivity.class);
			startActivity(datenschutzIntent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Receivers are registered only between onResume and onPause, so broadcasts arriving while
		// the screen is in the background do not reach them. The registration from onCreate is
		// dropped first, so each broadcast is handled once.
		unregisterReceivers();
		registerReceivers();

		// Asks whenever either location permission is missing, requesting both in one dialog; a
		// recorded refusal suppresses the request.
		if (!permissionRejected && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(this,
					new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
					MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceivers();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent matters because resetIntentValues reads and strips getIntent(). Without it,
		// the event extras would be removed from the old launch intent while the new one kept
		// them.
		setIntent(intent);
		checkMessage(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
			grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_ACCESS_LOCATION: {
				// Only the first result decides, which is the fine-location permission in the
				// order requested. An empty array, as when the request is interrupted, counts as a
				// refusal.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionRejected = false;
				} else {
					permissionRejected = true;
				}
			}
		}
	}

	private void checkMessage(Intent intent) {
		// Exactly one event is shown per call: the first of the five keys present, in this order.
		// An intent with none of them shows nothing but still goes through resetIntentValues.
		if (null != intent) {
			if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
				showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
			} else if (intent.hasExtra("REGISTER_EVENT")) {
				showMessage("register");
			} else if (intent.hasExtra("UNREGISTER_EVENT")) {
				showMessage("unregister");
			} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
				showMessage("register error");
			} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
				showMessage("unregister error");
			}

			// The reset works on the activity's own intent, not on the parameter. When a receiver
			// passes a broadcast intent, it is the stored launch intent that loses a key.
			resetIntentValues();
		}
	}

	private void resetIntentValues() {
		// Removes only the first of the five event keys found, in the same order as checkMessage.
		// After checkMessage(getIntent()), the event just shown is therefore not found again.
		// Example: an intent with both PUSH_RECEIVE_EVENT and REGISTER_EVENT loses only
		// PUSH_RECEIVE_EVENT here.
		Intent mainAppIntent = getIntent();

		if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
			mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
		} else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
			mainAppIntent.removeExtra("REGISTER_EVENT");
		} else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
			mainAppIntent.removeExtra("UNREGISTER_EVENT");
		} else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
			mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
		} else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
			mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
		}

		setIntent(mainAppIntent);
	}

	private void showMessage(String message) {
		// LENGTH_LONG is used for every event, including the raw push payload.
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
