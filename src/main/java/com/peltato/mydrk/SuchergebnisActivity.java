/*
 * Reads the search parameters from the intent extras, fetches matching offers by postal code or by
 * position, and shows them in a list. The header names the search input. The adapter type extra
 * picks one of two row adapters. With no results the screen shows a toast and closes. Any
 * exception during this is logged, and the screen stays as far as it got.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltato.mydrk.model.OfferEntry;

import java.util.ArrayList;
import java.util.List;

public class SuchergebnisActivity extends Activity {

	private List<OfferEntry> suchergebnis = new ArrayList<OfferEntry>();
	private int inputType;
	private int adapterType;
	private String input;
	private String chosenOfferTypID;
	private String chosenOfferCategory;
	private int dlType;

	/**
	 * The screens that start this one fill the bundle under these exact names.
	 */
	public static String KEY_INPUT_TYPE = "inputSearchType";
	public static String KEY_ADAPTER_TYPE = "KEY_ADAPTER_TYPE";
	public static String KEY_DL_TYPE = "KEY_DL_TYPE";
	public static String KEY_INPUT = "INPUTDATA";
	public static String KEY_CATEGORY_ID = "offerCategoryID";
	public static String KEY_TYP_ID = "offerTypID";
	
	/**
	 * Sent as ordinals, so the order matters: ZIP is 0, GPS 1, KURSE 2. Reordering changes the
	 * meaning of every intent built with them, and a bundle without KEY_INPUT_TYPE reads 0 and
	 * runs a postal code search.
	 */
	public enum SearchInputType {INPUT_TYPE_ZIP, INPUT_TYPE_GPS, INPUT_TYPE_KURSE}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suchergebnis);

		TextView tvDescription = ((TextView) findViewById(R.id.SuchErgebnisHeader));

		ListView lv = (ListView)findViewById(android.R.id.list);
		// A transparent cache hint stops the list from filling its background with a solid color
		// while scrolling.
		lv.setCacheColorHint(Color.TRANSPARENT);
		
		try {

			Intent intent = getIntent();
			Bundle dataBundle = intent.getExtras();

			// Without extras nothing is loaded and the list stays empty.
			if (dataBundle != null) {
				inputType = dataBundle.getInt(KEY_INPUT_TYPE);
				adapterType = dataBundle.getInt(KEY_ADAPTER_TYPE);
				input = dataBundle.getString(KEY_INPUT);
				chosenOfferTypID = dataBundle.getString(KEY_TYP_ID);
				chosenOfferCategory = dataBundle.getString(KEY_CATEGORY_ID);
				dlType = dataBundle.getInt(KEY_DL_TYPE);

				if (inputType == SearchInputType.INPUT_TYPE_ZIP.ordinal()) {
					suchergebnis = MyDRKUtils.getOfferEntries(chosenOfferCategory, chosenOfferTypID, input, dlType);
					tvDescription.setText("Suchergebnisse für PLZ " + input);
				} else if (inputType == SearchInputType.INPUT_TYPE_GPS.ordinal()) {
					// The input here is the "latitude,longitude" string sent by the caller.
					suchergebnis = MyDRKUtils.getOfferEntriesByLocation(chosenOfferCategory, chosenOfferTypID, input, dlType);
					tvDescription.setText("Suchergebnisse für GPS " + input);
				}
				
				// Course input only changes the header here; it loads no entries, so the list stays
				// empty and the screen says so below.
				if (inputType == SearchInputType.INPUT_TYPE_KURSE.ordinal()) {
					tvDescription.setText(getString(R.string.drk_suchergebnisse_fuer_ihren_kurs_header) + " " + input);
				}

				
				// suchergebnis starts as an empty list, so a course search or an unknown input
				// type ends in the else branch.
				if (suchergebnis.size() > 0) {
					
					RelativeLayout rlMapView = (RelativeLayout) findViewById(R.id.rlMapView);
					
					DisplayMetrics outMetrics = new DisplayMetrics();
			        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			        
			        rlMapView.setVisibility(View.GONE);

					// Any other adapter type, including the 0 read when the key is missing, gets
					// SearchListAdapter.
					if (adapterType == KurssucheActivity.KURSSUCHE_ADAPTER_TYPE) {
						lv.setAdapter(new SearchCourseListAdapter(this, suchergebnis, "Todo", this));
					} else {
						lv.setAdapter(new SearchListAdapter(this, suchergebnis, "Todo"));
					}

				} else {
					Toast.makeText(
							this,
							"Es wurden für die eingebenen Daten keine gültigen Suchergebnisse gefunden.",
							Toast.LENGTH_LONG)
							.show();

					// Closing returns the user to the screen that started the search.
					finish();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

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
