/*
 * Loads the offer types of one category on a background thread into a spinner, then starts a
 * result search by postal code or by the device location. A progress dialog covers the type
 * loading and, in the location branch, the wait for a position. The field pd is shared by both
 * steps and by onDestroy. Both search branches need a spinner choice other than index 0. The
 * search goes to SuchergebnisActivity as an input type ordinal, an input string and a type id.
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
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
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

import com.peltato.mydrk.model.OfferCategory;
import com.peltato.mydrk.model.OfferTyp;
import com.peltato.mydrk.util.KeyboardUtils;

import java.util.List;

public class SeniorenActivity extends Activity implements android.view.View.OnClickListener,
		AdapterView.OnItemSelectedListener, Runnable {

	/**
	 * Read by run on the loader thread to choose which offer types to fetch.
	 */
	protected String offerCategory = OfferCategory.OFFER_CATEGORY_SENIOREN_ID;
	private Spinner angebotWaehlen;
	private EditText etPlz;
	/**
	 * Filled by run; the spinner items come from this list.
	 */
	private List<OfferTyp> types;
	@SuppressWarnings("rawtypes")
	private ArrayAdapter dataAdapter;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.angebote);

		final Button button = (Button) findViewById(R.id.anzeigen);
		button.setOnClickListener(this);

		angebotWaehlen = (Spinner) findViewById(R.id.angebotWaehlen);
		etPlz = (EditText) findViewById(R.id.editPlz);
		// Brings up a number keyboard for the postal code; the text is still sent without any
		// check.
		etPlz.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter arrives as IME_NULL with a key event, and only its key-down starts the
				// search, so one press searches once. The event is read only after the IME_NULL
				// test, since other editor actions may come without an event.
				if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
					onClick(button);
				}

				// Returning true consumes every editor action, including the key-up of Enter.
				return true;
			}
		};

		etPlz.setOnEditorActionListener(listener);
		KeyboardUtils.handleHidingKeyboard(R.id.angebote_main, this);

		// show a progress dialog while the offer types are loaded in the background
		pd = new ProgressDialog(this);
		// With max 1 and progress 0 the dialog has a single step, which the main-thread part of
		// run sets to 1 just before dismissing.
		pd.setProgress(0);
		pd.setMax(1);
		pd.setTitle("Loading");
		pd.show();
		// The dialog is shown before the thread starts, because the task that run posts dismisses
		// whatever pd holds when that task runs.
		new Thread(this).start();
	}

	@Override
	public void onClick(View view) {

		// Index 0 counts as no choice, so only a later entry starts a search.
		if (angebotWaehlen.getSelectedItemPosition() == 0) {
			Toast.makeText(this, R.string.bitte_w_hlen_sie_eine_kategorie, Toast.LENGTH_LONG).show();
		} else {
			// Final so the location listener below can still use it when a fix arrives later.
			final String chosenTyp = ((OfferTyp) angebotWaehlen.getSelectedItem()).getOfferTypId();
			switch (view.getId()) {
			
				case R.id.anzeigen:
	
					// Only the input type, postal code and type id are sent, so
					// SuchergebnisActivity reads 0 for the adapter and download types and null for
					// the category. The postal code is sent as typed, even when empty.
					Bundle dataBundlePLZ = new Bundle();
					dataBundlePLZ.putInt(SuchergebnisActivity.KEY_INPUT_TYPE, SuchergebnisActivity.SearchInputType.INPUT_TYPE_ZIP.ordinal());
					dataBundlePLZ.putString(SuchergebnisActivity.KEY_INPUT, etPlz.getText().toString());
					dataBundlePLZ.putString(SuchergebnisActivity.KEY_TYP_ID, chosenTyp);
					Intent suchergebnisPLZ = new Intent(this, SuchergebnisActivity.class);
					suchergebnisPLZ.putExtras(dataBundlePLZ);
					startActivity(suchergebnisPLZ);
					break;
	
				case R.id.gpsButton:
					
					// Fine and coarse location must both already be granted; this screen does not
					// request them and only shows a toast when one is missing.
					if (ContextCompat.checkSelfPermission(this,
			                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
			                && ContextCompat.checkSelfPermission(this,
			                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						// Replaces the dialog reference. run dismisses the dialog held in this field
						// at the time it runs.
						pd = new ProgressDialog(this);
						pd.setProgress(0);
						pd.setMax(1);
						pd.setTitle("Loading");
						pd.show();
						
						LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						android.location.LocationListener locationListener = new android.location.LocationListener() {
							public void onLocationChanged(Location location) {
								// Stops at once, so a second fix already on its way opens no
								// second result screen.
								locationManager.removeUpdates(this);
								Bundle dataBundlePosition = new Bundle();
								dataBundlePosition.putInt(SuchergebnisActivity.KEY_INPUT_TYPE, SuchergebnisActivity.SearchInputType.INPUT_TYPE_GPS.ordinal());
								// Sent as "latitude,longitude" in Double's formatting, e.g.
								// "52.52,13.405".
								dataBundlePosition.putString(SuchergebnisActivity.KEY_INPUT, location.getLatitude() + "," + location.getLongitude());
								dataBundlePosition.putString(SuchergebnisActivity.KEY_TYP_ID, chosenTyp);
								Intent suchergebnisPosition = new Intent(SeniorenActivity.this, SuchergebnisActivity.class);
								suchergebnisPosition.putExtras(dataBundlePosition);
								startActivity(suchergebnisPosition);
								pd.cancel();
							};
	
							public void onStatusChanged(String provider, int status, Bundle extras) {
							}
	
							public void onProviderEnabled(String provider) {
							}
	
							public void onProviderDisabled(String provider) {
								Toast.makeText(SeniorenActivity.this, provider + " ist nicht verfügbar", Toast.LENGTH_LONG).show();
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
						
						// Both providers report to the same listener, at most every 100 ms or
						// after 2 m of movement; whichever fix comes first starts the search.
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 2, locationListener);
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 2, locationListener);
						// Callbacks arrive on this thread's looper, so no fix is handled before
						// this cancel listener is set. Cancelling the dialog stops all updates,
						// whether the cancel comes from a fix, from both providers being off, from
						// the back key or from onDestroy.
						pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								locationManager.removeUpdates(locationListener);
							}
						});
					} else {
						Toast.makeText(SeniorenActivity.this, "GPS ist deaktiviert. Bitte aktivieren Sie in den Einstellungen die Ortung Ihres Standorts.",
								Toast.LENGTH_LONG).show();
					}
					
					break;
			}

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void run() {
		
		// Runs on the worker thread started in onCreate, so the type list is fetched off the main
		// thread.
		types = MyDRKUtils.getOfferTypList(offerCategory);

		// Built here but attached to the spinner only on the main looper below.
		dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// the spinner has to be filled on the main looper of the app
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable fillAndHide = new Runnable() {
			@Override
			public void run() {
				angebotWaehlen.setAdapter(dataAdapter);
				angebotWaehlen.setOnItemSelectedListener(SeniorenActivity.this);
				pd.setProgress(1);
				pd.dismiss();
			}
		};
		mainHandler.post(fillAndHide);	
	}
	
	@Override
	protected void onDestroy() {
		// A location search still running ends with the screen.
		pd.cancel();
		super.onDestroy();
	}

	/**
	 * Target of the bottom menu buttons, chosen by view id. Home uses FLAG_ACTIVITY_CLEAR_TOP, so
	 * if MainActivity is already in the back stack, the screens above it are closed instead of a
	 * second copy being stacked. Back finishes only this screen.
	 */
	public void bottomMenu(View v) {

		switch (v.getId()) {

		case R.id.home:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.impressum:
			startActivity(new Intent(this, ImpressumActivity.class));
			break;

		case R.id.datenschutz:
			startActivity(new Intent(this, DatenschutzActivity.class));
			break;

		case R.id.back:

			finish();
			break;

		case R.id.gps_ortung_id:
			startActivity(new Intent(this, GPSOrtungActivity.class));
			break;

		}

	}
	
}
