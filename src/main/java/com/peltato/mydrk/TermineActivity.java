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

/**
 * Search form for appointments by zip code and the spinner selection, passed on to
 * TermineSuchergebnisActivity.
 */
public class TermineActivity extends Activity implements AdapterView.OnItemSelectedListener, Button.OnClickListener {

	private Spinner bundeslandWahlen;
	private String bundeslandWahl;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.termine);

		bundeslandWahlen = (Spinner) findViewById(R.id.bundesLandWaehlen);
		bundeslandWahlen.setOnItemSelectedListener(this);
		// The listener is registered first, so this preselection is reported to onItemSelected and
		// sets bundeslandWahl.
		bundeslandWahlen.setSelection(2);

		final Button button = (Button) findViewById(R.id.anzeigen);
		button.setOnClickListener(this);
		EditText etPlz = (EditText) findViewById(R.id.editPlz);
		etPlz.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		TextView.OnEditorActionListener xx = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
					onClick(button);
				}

				return true;
			}
		};
		etPlz.setOnEditorActionListener(xx);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is sent as "NO" instead of its item text.
		if (position == 0)
			bundeslandWahl = "NO";
		else
			bundeslandWahl = parent.getItemAtPosition(position).toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View view) {
		EditText etPlz = (EditText) findViewById(R.id.editPlz);
		String plz = etPlz.getText().toString();

		Intent detailActivity = new Intent(this, TermineSuchergebnisActivity.class);
		Bundle dataBundle = new Bundle();

		// getText().toString() yields a string, so PLZ is always put, and is empty when nothing
		// was typed.
		if (plz != null)
			dataBundle.putString("PLZ", plz);

		// Null if no spinner selection has been reported yet.
		dataBundle.putString("bundeslandWahl", bundeslandWahl);

		detailActivity.putExtras(dataBundle);
		startActivity(detailActivity);
	}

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
