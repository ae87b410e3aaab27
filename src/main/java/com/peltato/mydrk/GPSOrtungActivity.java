/*
 * Waits for the first location fix and shows its latitude, longitude and, when the geocoder finds
 * one, the address lines in a single text view. onCreate checks the location permissions, then
 * registers one listener with both the GPS and the network provider. Whichever provider delivers
 * first wins, and the listener unregisters itself so no later fix overwrites the text. bottomMenu
 * switches to the start, legal notice and privacy screens or closes this one.
 */
package com.peltato.mydrk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Shows the device's position and the address found for it, to be told to a rescue service. The
 * first fix from GPS or the network ends the updates.
 */
public class GPSOrtungActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_ortung);

		// Both fine and coarse location must be granted; missing either one shows the toast and
		// leaves the screen with its layout but no position, and no updates are requested.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "GPS ist deaktiviert. Bitte aktivieren Sie in den Einstellungen die Ortung Ihres Standorts.", Toast.LENGTH_LONG).show();
			return;
		}

		final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		LocationListener locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				// One listener object serves both providers, so removing it here stops the GPS and
				// network updates together; the first fix from either provider is the only one
				// shown.
				locationManager.removeUpdates(this);
				showPosition(location);
			}
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			public void onProviderEnabled(String provider) {}
			public void onProviderDisabled(String provider) {}
		};
		// Updates may come every 100 ms after a move of 2 m, but only the first one is used.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 2, locationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 2, locationListener);
	}

	private void showPosition(Location location) {
		StringBuilder text = new StringBuilder();
		text.append("Breitengrad: ").append(location.getLatitude())
			.append("\nLängengrad: ").append(location.getLongitude());
		try {
			List<Address> addresses = new Geocoder(this, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				text.append("\n\nAdresse:");
				// Address lines run from index 0 to getMaxAddressLineIndex inclusive; an address
				// without lines gives -1 and adds only the heading.
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					text.append("\n").append(address.getAddressLine(i));
				}
			}
		} catch (IOException e) {
			// A geocoder failure is logged, and the coordinates are still shown without the
			// address block.
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.gpsOrtungText)).setText(text);
	}

	public void bottomMenu(View v) {
		switch (v.getId()) {
		case R.id.home:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			// CLEAR_TOP reuses a MainActivity already in the task and closes the screens above it
			// instead of stacking a new start screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.impressum:
			startActivity(new Intent(this, ImpressumActivity.class));
			break;
		case R.id.datenschutz:
			startActivity(new Intent(this, DatenschutzActivity.class));
			break;
		}
	}
}
