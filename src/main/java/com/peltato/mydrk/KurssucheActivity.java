/*
 * Lets the user pick a course and search for it by zip code or by the current position. onCreate
 * wires the button and the zip field, shows a progress dialog and starts a worker thread on this
 * object's run. run loads the course list through MyDRKUtils and posts back to the main thread to
 * fill the spinner and dismiss the dialog. onClick checks the spinner choice, then starts
 * SuchergebnisActivity with either the typed zip code or, after the first location fix from GPS or
 * the network, a "latitude,longitude" string. The field pd is shared by the loading step, the
 * location search and onDestroy.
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
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.peltato.mydrk.model.OfferKurse;
import com.peltato.mydrk.util.KeyboardUtils;

import java.util.List;

public class KurssucheActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, Runnable {
	
	/**
	 * Sent as the adapter type with each search; KleidercontainerSuchergebnisActivity compares the
	 * value it receives with this one.
	 */
	public static  int KURSSUCHE_ADAPTER_TYPE = 15;
	/**
	 * Replaced by a new dialog for each location search; cancelling the current dialog also stops
	 * location updates.
	 */
	private ProgressDialog pd;
	
	private List<OfferKurse> types;
	private Spinner angebotWaehlen;
	private EditText etPlz;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.kurssuche);
	    Button button = (Button)findViewById(R.id.anzeigen);
        button.setOnClickListener(this);
        angebotWaehlen = (Spinner)findViewById(R.id.kursWaehlen);
        etPlz = (EditText)findViewById(R.id.editPlz);
        etPlz.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() { 
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) { 
               // Identifier of the action. This will be either the identifier you supplied, 
               // or EditorInfo.IME_NULL if being called due to the enter key being pressed. 
               if (actionId == EditorInfo.IME_NULL 
            		   && event.getAction() == KeyEvent.ACTION_DOWN) {
            	   // The enter key runs the same check and search as tapping the show button.
            	   Button btn = (Button)findViewById(R.id.anzeigen);
            	   onClick(btn);
               }
               // Returning true marks every editor action as handled, including ones that start no
               // search.
               return true;
            } 
         }; 
         etPlz.setOnEditorActionListener(listener);
        KeyboardUtils.handleHidingKeyboard(R.id.kurssuche_main, KurssucheActivity.this);
        // Shown before the thread starts, so it covers the wait until run posts the loaded list;
        // run dismisses it.
        pd = new ProgressDialog(this);
		pd.setProgress(0);
		pd.setMax(1);
		pd.setTitle("Loading");
		pd.show();
        new Thread(this).start();
	}
	
	@Override
	public void onClick(View v) {
		// Position 0 counts as no course chosen. Every click routed through this method stops here
		// with a toast, for the location button as well as the show button.
		if(angebotWaehlen.getSelectedItemPosition() == 0) {
			Toast kursAuswahl = Toast.makeText(KurssucheActivity.this, R.string.bitte_kurs_waehlen, Toast.LENGTH_LONG);
			kursAuswahl.show();
			return;
		}
		
		final String typId = ((OfferKurse) angebotWaehlen.getSelectedItem()).getOfferTypId();
		switch(v.getId()) {			
			case R.id.anzeigen:
				Bundle extrasAnzeigen = new Bundle();
				// Sends the zip search as the INPUT_TYPE_ZIP ordinal, with the zip text passed on
				// exactly as entered.
				extrasAnzeigen.putInt(SuchergebnisActivity.KEY_INPUT_TYPE, SuchergebnisActivity.SearchInputType.INPUT_TYPE_ZIP.ordinal());
				extrasAnzeigen.putInt(SuchergebnisActivity.KEY_ADAPTER_TYPE, KURSSUCHE_ADAPTER_TYPE);
				extrasAnzeigen.putString(SuchergebnisActivity.KEY_INPUT, etPlz.getText().toString());
				extrasAnzeigen.putString(SuchergebnisActivity.KEY_TYP_ID, typId);				
				extrasAnzeigen.putInt(SuchergebnisActivity.KEY_DL_TYPE, 1);
				Intent inAnzeigen = new Intent(this, SuchergebnisActivity.class);
				inAnzeigen.putExtras(extrasAnzeigen);
				startActivity(inAnzeigen);
				break;
			case R.id.gpsButton:
				// Both fine and coarse location must be granted; otherwise only the toast below
				// appears and no location is requested.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					pd = new ProgressDialog(this);
					pd.setProgress(0);
					pd.setMax(1);
					pd.setTitle("Loading");
					pd.show();
					final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					final LocationListener locationListener = new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							// Stops at once, so a second fix already on its way opens no second
							// result screen.
							locationManager.removeUpdates(this);
							Bundle extrasGPS = new Bundle();
							extrasGPS.putInt(SuchergebnisActivity.KEY_INPUT_TYPE, SuchergebnisActivity.SearchInputType.INPUT_TYPE_GPS.ordinal());
							extrasGPS.putInt(SuchergebnisActivity.KEY_ADAPTER_TYPE, KURSSUCHE_ADAPTER_TYPE);
							// Builds the input from the two doubles; for example, latitude 50.5
							// and longitude 8.25 give "50.5,8.25".
							extrasGPS.putString(SuchergebnisActivity.KEY_INPUT, location.getLatitude() + "," + location.getLongitude());
							extrasGPS.putString(SuchergebnisActivity.KEY_TYP_ID, typId);
							extrasGPS.putInt(SuchergebnisActivity.KEY_DL_TYPE, 1);
							Intent inGPS = new Intent(KurssucheActivity.this, SuchergebnisActivity.class);
							inGPS.putExtras(extrasGPS);
							startActivity(inGPS);
							// cancel also runs the cancel listener set below, which removes the
							// updates a second time.
							pd.cancel();
						}
						@Override
						public void onStatusChanged(String s, int i,
													Bundle bundle) {}
						@Override
						public void onProviderEnabled(String s) {}
						@Override
						public void onProviderDisabled(String s) {
							Toast toast = Toast.makeText(KurssucheActivity.this, s + " ist nicht verfügbar", Toast.LENGTH_LONG);
							toast.show();
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// The search ends only when neither provider can still deliver a
							// position.
							if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
									&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
								pd.cancel();
							}
						}
					};
					// The same listener is registered for GPS and for network, with at least 100
					// ms and 2 m between updates; whichever provider delivers first ends the
					// search.
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 100, 2, locationListener);
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 100, 2, locationListener);
					// Each cancel of this dialog stops both location subscriptions, whether it
					// comes from the back key, a disabled provider, a received fix or onDestroy.
					pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							locationManager.removeUpdates(locationListener);
						}
					});
				}
				else {
					Toast gpsToast = Toast.makeText(this, "GPS ist deaktiviert. "
							+ "Bitte aktivieren Sie in den Einstellungen die Ortung Ihres " +
							"Standorts.", Toast.LENGTH_LONG);
					gpsToast.show();
				}
				break;
		}
		
	}

	public void run() {
        // Runs on the worker thread started in onCreate, so the course list is loaded off the main
        // thread.
        types = MyDRKUtils.getCourseList(null);
        Log.i("types", "types: " + types.toString());
        final ArrayAdapter<OfferKurse> dataAdapter = new ArrayAdapter<OfferKurse>(KurssucheActivity.this,
			android.R.layout.simple_spinner_item, types);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Views may only be changed on the main thread, so the adapter and dialog updates are
		// posted to its looper.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
		    @Override
		    public void run() {
				angebotWaehlen.setAdapter(dataAdapter);
				// The listener is set only once the adapter is in place. Its callbacks do nothing;
				// onClick reads the selection directly instead.
				angebotWaehlen.setOnItemSelectedListener(KurssucheActivity.this);
				pd.setProgress(1);
				pd.dismiss();
		    }	
        });
	}

	@Override
	protected void onDestroy() {
		// A location search still running ends with the screen.
		pd.cancel();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * 
	 * @param v The view which called this method
	 */	
	public void bottomMenu(View v) {
		// Uses the same bottom-bar dispatch as the other screens; ids not listed here are ignored.
		switch(v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.datenschutz:
				startActivity(new Intent(this, DatenschutzActivity.class));
				break;
			case R.id.impressum:
				startActivity(new Intent(this, ImpressumActivity.class));
				break;
			case R.id.gps_ortung_id:
				startActivity(new Intent(this, GPSOrtungActivity.class));
				break;
			case R.id.home:
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		}
	}
}
