/*
 * Search form that takes a postal code and a spinner choice and sends both to
 * TermineSuchergebnisActivity from the button or the Enter key. onItemSelected keeps the spinner
 * choice in umkreisWahl, and onClick reads it there.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class TermineActivity extends Activity implements AdapterView.OnItemSelectedListener, Button.OnClickListener {

	private Spinner umkreisWaehlen;
	/**
	 * "NO" for the first spinner entry, otherwise the chosen entry's text; sent as
	 * "bundeslandWahl".
	 */
	private String umkreisWahl;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.termine);

		umkreisWaehlen = (Spinner) findViewById(R.id.bundesLandWaehlen);
		umkreisWaehlen.setOnItemSelectedListener(this);
		// The listener is registered first, so this preselection is reported to onItemSelected and
		// sets umkreisWahl.
		umkreisWaehlen.setSelection(2);

		final Button button = (Button) findViewById(R.id.anzeigen);
		button.setOnClickListener(this);
		EditText etPlz = (EditText) findViewById(R.id.editPlz);
		etPlz.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the key-down of Enter starts a search, and the event is read only after the
				// IME_NULL test.
				if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
					onClick(button);
				}

				return true;
			}
		};
		etPlz.setOnEditorActionListener(listener);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 stores "NO"; any other position stores its item's toString, so the
		// preselected index 2 stores the third entry's text.
		if (position == 0)
			umkreisWahl = "NO";
		else
			umkreisWahl = parent.getItemAtPosition(position).toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View view) {
		EditText etPlz = (EditText) findViewById(R.id.editPlz);
		String plz = etPlz.getText().toString();

		Intent suchergebnis = new Intent(this, TermineSuchergebnisActivity.class);
		Bundle dataBundle = new Bundle();

		// getText().toString() never yields null, so "PLZ" is always put, possibly as "".
		if (plz != null)
			dataBundle.putString("PLZ", plz);

		dataBundle.putString("bundeslandWahl", umkreisWahl);

		suchergebnis.putExtras(dataBundle);
		startActivity(suchergebnis);
	}

	/**
	 * Home uses FLAG_ACTIVITY_CLEAR_TOP to return to an existing MainActivity; back finishes only
	 * this screen.
	 */
	public void bottomMenu(View v) {

		switch (v.getId()){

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
