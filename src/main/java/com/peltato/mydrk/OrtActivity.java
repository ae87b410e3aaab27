/*
 * Lets the user start a place search either from a typed postal code or from the device's current
 * position, then opens the result screen that resultActivity() names. Both paths put the same two
 * keys into the intent, an input-type ordinal and an input string, so the result screen reads them
 * the same way. The location path shows the pd dialog, listens to the GPS and network providers at
 * once, and uses the first fix either delivers. Cancelling pd is the one place that unregisters
 * the listener, which is why onDestroy cancels it.
 */
package com.peltato.mydrk;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class OrtActivity extends Activity implements View.OnClickListener {

 /**
  * Shared between the location path and onDestroy; it stays null until the location button is
  * first used, and each later use replaces it with a new dialog.
  */
 private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ort);

		EditText plz = (EditText) findViewById(R.id.editPlz);
		// Asks the soft keyboard for digits; setRawInputType changes only the keyboard type, not
		// what the field accepts.
		plz.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		plz.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// An Enter key arrives as IME_NULL with a key event; only its ACTION_DOWN runs the
				// search, so the following ACTION_UP does not open a second result screen.
				if (actionId == EditorInfo.IME_NULL) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						Button b = (Button) findViewById(R.id.anzeigen);
						OrtActivity.this.onClick(b);
					}
				}
				// Returning true for every action marks it as handled, including actions other
				// than IME_NULL, so the field's default handling of them is skipped.
				return true;
			}
		});

		Button anzeigen = (Button) findViewById(R.id.anzeigen);
		anzeigen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The field is read for every button, but only the postal-code path uses it.
		EditText plz = (EditText) findViewById(R.id.editPlz);
		String input = plz.getText().toString();

		switch (v.getId()) {
			case R.id.anzeigen:

				final Bundle bundle = new Bundle();
				// Sends the enum's position rather than the enum, so the receiver has to compare
				// against ordinal() of the same SearchInputType order.
				bundle.putInt(SuchergebnisActivity.KEY_INPUT_TYPE,
						SuchergebnisActivity.SearchInputType.INPUT_TYPE_ZIP.ordinal());
				// The text is passed on exactly as typed; an empty or wrong code is not caught
				// here.
				bundle.putString(SuchergebnisActivity.KEY_INPUT, input);

				final Intent i = new Intent(this, resultActivity());
				i.putExtras(bundle);
	
				// aufrufen der Ergebnisse
				startActivity(i);
	
				break;

			case R.id.gpsButton:

				// Both fine and coarse permissions must already be granted; none is requested
				// here, so without them only the toast below appears.
				if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
					(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
				{
						// A new dialog replaces pd on each use; it gets its cancel handler only
						// after the updates are registered below.
						pd = new ProgressDialog(this);
						pd.setProgress(0);
						pd.setMax(1);
						pd.setTitle("Loading");
						pd.show();
		
				        // acquire a reference to the system location manager
				        final LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
				
				        // define a listener that responds to location updates
				        	final LocationListener locationListener = new LocationListener() {
				        		public void onLocationChanged(Location location) {
				        			// Stops at once, so a second fix already on its way opens no
				        			// second result screen.
				        			locationManager.removeUpdates(this);
				
				        			Bundle extras = new Bundle();
				        			extras.putInt(SuchergebnisActivity.KEY_INPUT_TYPE,
				        					SuchergebnisActivity.SearchInputType.INPUT_TYPE_GPS.ordinal());
				        			// A fix at latitude 52.5 and longitude 13.25 is sent as the
				        			// string "52.5,13.25".
				        			extras.putString(SuchergebnisActivity.KEY_INPUT, location.getLatitude() + ","
				        					+ location.getLongitude());
	
				    			Intent resultIntent = new Intent(OrtActivity.this,
				    					resultActivity());
				    			resultIntent.putExtras(extras);

				    			startActivity(resultIntent);
				    			// The first fix from either provider opens the results.
				    			pd.cancel();
				        }
				        public void onStatusChanged(String provider, int status, Bundle extras) {}
				        public void onProviderEnabled(String provider) {}
				        // The provider name, such as gps or network, goes into the toast.
				        public void onProviderDisabled(String provider) {
				        	
				        		Toast.makeText(OrtActivity.this, provider + " ist nicht verfügbar", Toast.LENGTH_LONG).show();
				        		
				        		try {
				        			// Waits 500 ms on the thread that delivers these callbacks
				        			// before checking both providers.
				        			Thread.sleep(500);
				        		} catch (InterruptedException e) {
				    				e.printStackTrace();
				    			}
				        		
				        	// The search ends only when neither provider can still deliver a position.
				        	if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				        			&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				        		pd.cancel();
				        	}
				        }
				      };
	
				        // Register the listener with the Location Manager to receive location updates
				        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 2, locationListener);
				        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 2, locationListener);
				        // Cancelling pd, by the user, a callback or onDestroy, removes the updates.
				        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								// After a fix the listener is already removed, so this call then
								// has nothing left to unregister.
								locationManager.removeUpdates(locationListener);
							}
				        });
	            }
	            else
	            {
	                // Shown whenever either permission is missing, even though the text speaks of
	                // location being switched off.
	                Toast.makeText(OrtActivity.this, "GPS ist deaktiviert. Bitte aktivieren Sie in den Einstellungen die Ortung Ihres Standorts.", Toast.LENGTH_LONG).show();
	            }
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// A location search still running ends with the screen.
		if (pd != null) {
			// cancel, unlike dismiss, runs the cancel listener, so location updates stop when the
			// screen goes away.
			pd.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The screen that shows the results of this search.
	 */
	protected Class<?> resultActivity() {
		// Subclasses can override this to send both search paths to another screen.
		return OrtSuchergebnisActivity.class;
	}

	/**
	 * Dispatches the shared bottom menu by the id of the tapped view; an id not listed does
	 * nothing.
	 */
	public void bottomMenu(View v) {
		switch (v.getId()) {
		case R.id.home:
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			// If MainActivity is already in the task, the activities above it are closed instead
			// of stacking another copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.impressum:
			Intent impressum = new Intent(this, ImpressumActivity.class);
			startActivity(impressum);
			break;
		case R.id.datenschutz:
			Intent daten = new Intent(this, DatenschutzActivity.class);
			startActivity(daten);
			break;
		case R.id.gps_ortung_id:
			Intent gps_ortung = new Intent(this, GPSOrtungActivity.class);
			startActivity(gps_ortung);
			break;
		}

	}
}
