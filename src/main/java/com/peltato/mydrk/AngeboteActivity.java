/*
 * Lets the user pick an offer category and then search for offers either by a typed postal code or
 * by the device's current location. Either way the search is handed to SuchergebnisActivity
 * through intent extras. onCreate shows a progress dialog and starts run() on a new thread, which
 * loads the categories and posts the spinner adapter and the dialog's dismissal back to the main
 * thread. onClick reads the spinner selection at click time and branches on the clicked view. The
 * pd field is shared by the loading path and the location path, and holds whichever dialog was
 * created last; that is the one onDestroy cancels.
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

import com.peltato.mydrk.model.OfferTyp;
import com.peltato.mydrk.util.KeyboardUtils;

import java.util.List;

/**
 * Acts as its own click listener, spinner listener and background task, so onClick, onItemSelected
 * and run all share the fields below.
 */
public class AngeboteActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, Runnable {

    /**
     * Filled by run() on the worker thread; the spinner's ArrayAdapter is built on this list.
     */
    private List<OfferTyp> types;
    private Spinner angebotWaehlen;
    private ProgressDialog pd;
    private EditText etPlz;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.angebote);

        Button anzeigen = (Button) findViewById(R.id.anzeigen);
        anzeigen.setOnClickListener(this);

        angebotWaehlen = (Spinner) findViewById(R.id.angebotWaehlen);
        etPlz = (EditText) findViewById(R.id.editPlz);


        // Make editPLZ input accepting only numbers.
        etPlz.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // pressing the enter key starts the search like the "anzeigen" button
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The ACTION_DOWN check keeps the key-up of the same Enter press from starting a
                // second search; event is read only after actionId has matched IME_NULL.
                if (actionId == EditorInfo.IME_NULL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Button button = (Button) findViewById(R.id.anzeigen);
                    onClick(button);
                }
                // Returning true marks every editor action as handled, including those that start
                // no search.
                return true;
            }
        };
        etPlz.setOnEditorActionListener(listener);

        KeyboardUtils.handleHidingKeyboard(R.id.angebote_main, this);

        // The max of 1 lets the single setProgress(1) in run() fill the bar in one step.
        pd = new ProgressDialog(this);
        pd.setProgress(0);
        pd.setMax(1);
        pd.setTitle("Loading");
        pd.show();

        // run() executes on this new thread, so it must not touch views directly; that is why it
        // posts its view work through a Handler.
        new Thread(this).start();

    }

    public void onClick(View v) {

        // Position 0 counts as no choice, so the first entry of the loaded list can never be
        // searched. The check sits before the switch, so both search buttons need a category.
        if (angebotWaehlen.getSelectedItemPosition() == 0) {
            Toast.makeText(this, R.string.bitte_w_hlen_sie_eine_kategorie,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // get choice
        OfferTyp ot = (OfferTyp) angebotWaehlen.getSelectedItem();
        // Final because the location callback below reads it after onClick has returned.
        final String typId = ot.getOfferTypId();

        switch (v.getId()) {

            case R.id.gpsButton:

                // Location is used only when both fine and coarse permission are already granted;
                // otherwise only the toast below is shown.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // A fresh dialog replaces pd, so from here on onDestroy cancels this location
                    // wait rather than the loading dialog.
                    pd = new ProgressDialog(AngeboteActivity.this);
                    pd.setProgress(0);
                    pd.setMax(1);
                    pd.setTitle("Loading");
                    pd.show();

                    final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    LocationListener locationListener = new LocationListener() {
                        public void onLocationChanged(Location location) {
                            // Stops at once, so a second fix already on its way opens no second
                            // result screen.
                            locationManager.removeUpdates(this);

                            Bundle extras = new Bundle();
                            // Stores the enum ordinal, so the number only keeps its meaning while
                            // both screens rely on the same constant order of SearchInputType.
                            extras.putInt(SuchergebnisActivity.KEY_INPUT_TYPE,
                                    SuchergebnisActivity.SearchInputType.INPUT_TYPE_GPS.ordinal());
                            // Sent as one string, e.g. latitude 52.52 and longitude 13.405 become
                            // "52.52,13.405".
                            extras.putString(SuchergebnisActivity.KEY_INPUT,
                                    location.getLatitude() + "," + location.getLongitude());
                            extras.putString(SuchergebnisActivity.KEY_TYP_ID, typId);

                            final Intent nextActivity = new Intent(AngeboteActivity.this,
                                    SuchergebnisActivity.class);

                            nextActivity.putExtras(extras);
                            startActivity(nextActivity);
                            // Cancelling also fires the cancel listener set below, which removes
                            // the listener from both providers.
                            pd.cancel();
                        }

                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        public void onProviderEnabled(String provider) {
                        }

                        public void onProviderDisabled(String provider) {
                            Toast.makeText(AngeboteActivity.this, provider + " ist nicht verfügbar",
                                    Toast.LENGTH_LONG).show();
                            try {
                                // Pauses 500 ms on the callback thread before checking both
                                // providers below.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The wait ends only when neither provider can still deliver a
                            // position.
                            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                pd.cancel();
                            }
                        }
                    };

                    // Both providers share one listener, so whichever delivers a fix first starts
                    // the search; updates are asked for at most every 100 ms and after at least 2
                    // m of movement.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 2, locationListener);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 2, locationListener);
                    // Cancelling the dialog, whether from a callback, by the user or in
                    // onDestroy, stops both providers.
                    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            locationManager.removeUpdates(locationListener);
                        }
                    });
                } else {
                    Toast.makeText(this,
                            "GPS ist deaktiviert. Bitte aktivieren Sie in den Einstellungen die Ortung Ihres Standorts.",
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Postal-code search: the text is passed exactly as entered, with no length check, and
            // may be empty.
            case R.id.anzeigen:
                Bundle extras = new Bundle();
                extras.putInt(SuchergebnisActivity.KEY_INPUT_TYPE,
                        SuchergebnisActivity.SearchInputType.INPUT_TYPE_ZIP.ordinal());
                extras.putString(SuchergebnisActivity.KEY_INPUT, etPlz.getText().toString());
                extras.putString(SuchergebnisActivity.KEY_TYP_ID, typId);

                Intent nextActivity = new Intent(this, SuchergebnisActivity.class);
                nextActivity.putExtras(extras);
                startActivity(nextActivity);
                break;
        }
    }

    /**
     * Left empty because the choice is read in onClick rather than tracked here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /*
     * Loads the offer types in the background and fills the spinner on the main thread.
     */
    public void run() {
        // Runs on the worker thread started in onCreate.
        types = MyDRKUtils.getOfferTypList(null);

        ArrayAdapter<OfferTyp> dataAdapter = new ArrayAdapter<OfferTyp>(
                this, android.R.layout.simple_spinner_item, types);

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The adapter and the listener are attached on the main thread, since views may only be
        // changed there.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                angebotWaehlen.setAdapter(dataAdapter);
                angebotWaehlen.setOnItemSelectedListener(AngeboteActivity.this);
                // Fills the bar to its max of 1 just before the dialog closes.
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

    /**
     * bottomMenu implementation
     *
     * @param view the clicked bottom menu item
     */
    public void bottomMenu(View view) {
        Intent i;
        // Dispatches on the id of the tapped bottom-menu item; any id not listed does nothing.
        switch (view.getId()) {
            case R.id.home:
                i = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP returns to a MainActivity already in the task and closes the screens
                // above it, instead of stacking a new copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.back:
                // Back only closes this screen, returning to whatever started it.
                finish();
                break;
            case R.id.impressum:
                i = new Intent(this, ImpressumActivity.class);
                startActivity(i);
                break;
            case R.id.datenschutz:
                i = new Intent(this, DatenschutzActivity.class);
                startActivity(i);
                break;
            case R.id.gps_ortung_id:
                i = new Intent(this, GPSOrtungActivity.class);
                startActivity(i);
                break;
        }
    }

}
