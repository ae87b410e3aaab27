/*
 * Shows the container search results described by the launching intent. onCreate reads the extras,
 * loads the entries into suchergebnis through MyDRKUtils by zip code or by a location string, and
 * sets the header. onResume, which Android calls after onCreate, then has repaintMap work from
 * that list. repaintMap binds the list to a ClothContainerListAdapter, or shows a toast and closes
 * the screen when the list is empty. bottomMenu handles the shared bottom bar.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltato.mydrk.model.ClothContainerEntry;

import java.util.ArrayList;
import java.util.List;

public class KleidercontainerSuchergebnisActivity extends Activity {

	/**
	 * Only the ordinal travels in the extras, so callers and onCreate agree through the order of
	 * the constants: ZIP is 0, GPS is 1, KURSE is 2.
	 */
	public static enum SearchInputType{INPUT_TYPE_ZIP, INPUT_TYPE_GPS, INPUT_TYPE_KURSE};
	public static String KEY_INPUT_TYPE = "inputSearchType";
	public static String KEY_ADAPTER_TYPE = "KEY_ADAPTER_TYPE";
	public static String KEY_INPUT = "INPUTDATA";
	public static String KEY_DL_TYPE = "KEY_DL_TYPE";
	public static String KEY_TYP_ID = "offerTypID";
	public static String KEY_CATEGORY_ID = "offerCategoryID";
	private int inputType;
	private String input;
	private String chosenOfferTypID;
	private String chosenOfferCategory;
	private int dlType;
	private int adapterType;
	/**
	 * Starts empty rather than null, so repaintMap can still read it when no extras arrive or the
	 * input type loads nothing.
	 */
	private List<ClothContainerEntry> suchergebnis = new ArrayList<ClothContainerEntry>();
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the adapter is rebuilt from suchergebnis each time the screen
		// comes back to the front.
		repaintMap();
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suchergebnis);
        TextView tvHeader = (TextView) findViewById(R.id.SuchErgebnisHeader);
    	try {
    		Bundle extras = getIntent().getExtras();
    		if (extras != null){
    			// A missing key reads as 0 here, which equals the INPUT_TYPE_ZIP ordinal, so
    			// extras without an input type are handled as a zip search.
    			inputType = extras.getInt(KEY_INPUT_TYPE);
    			adapterType = extras.getInt(KEY_ADAPTER_TYPE);
    			input = extras.getString(KEY_INPUT);
    			chosenOfferTypID = extras.getString(KEY_TYP_ID);
    			chosenOfferCategory = extras.getString(KEY_CATEGORY_ID);
    			dlType = extras.getInt(KEY_DL_TYPE);
    			if (inputType == SearchInputType.INPUT_TYPE_ZIP.ordinal()){
    				suchergebnis = MyDRKUtils.getClothContainerEntries(input);
    				tvHeader.setText("Suchergebnisse für PLZ " + input);
    			} else if (inputType == SearchInputType.INPUT_TYPE_GPS.ordinal()){
    				suchergebnis = MyDRKUtils.getClothContainerEntriesByLocation(input);
    				tvHeader.setText("Suchergebnisse für GPS " + input);
    			} 
    			// For INPUT_TYPE_KURSE only the header is set; no entries are loaded, so the
    			// list stays empty and repaintMap says so.
    			if (inputType == SearchInputType.INPUT_TYPE_KURSE.ordinal()){
    				tvHeader.setText(getString(R.string.suchergebnis_header) + " " + input);
    			}

    		}
    	} catch (Exception e) {
    		// Any failure is only printed; the list keeps whatever it held before the failing
    		// step, and the header may stay unset.
    		e.printStackTrace();
    	}
        
	}

	private void repaintMap(){
		try {
			ListView liste = (ListView) findViewById(android.R.id.list);
			liste.setCacheColorHint(Color.TRANSPARENT);
			if (suchergebnis.size() > 0) {
				Float maxLatitude = 1e8f;
				Float maxLongitude = 1e8f;
				Float minLatitude = 0f;
				Float minLongitude = 0f;
				for (int i = 0; i < suchergebnis.size(); i++) {
					String favLatStr, favLonStr, ortStr, strAndHN;
					// Entries with a positive container id take the container's coordinates and
					// address, and all others take the offer's. A container id that is not a whole
					// number throws here; the outer catch swallows it and no adapter is set.
					if(Integer.parseInt(suchergebnis.get(i).getContainerId()) > 0) {
						favLatStr = suchergebnis.get(i).getContainerlatitude();
						favLonStr = suchergebnis.get(i).getContainerlongitude();
						Float tmpLat = Float.valueOf(favLatStr);
						Float tmpLon = Float.valueOf(favLonStr);
						
						String plz = suchergebnis.get(i).getContainerZip();
						ortStr = suchergebnis.get(i).getContainerCity();
						strAndHN = suchergebnis.get(i).getContainerStreet();
						
					}
					else {
						favLatStr = suchergebnis.get(i).getOfferlatitude();
						favLonStr = suchergebnis.get(i).getOfferlongitude();
						Float tmpLat = Float.valueOf(favLatStr);
						Float tmpLon = Float.valueOf(favLonStr);
						
						String plz = suchergebnis.get(i).getOfferZip();
						ortStr = suchergebnis.get(i).getOfferCity();
						strAndHN = suchergebnis.get(i).getOfferStreet();
					}
				}
				
				if(adapterType == KurssucheActivity.KURSSUCHE_ADAPTER_TYPE) {
					liste.setAdapter(new ClothContainerListAdapter(this, suchergebnis, "mapView"));
				}
				else {
					liste.setAdapter(new ClothContainerListAdapter(this, suchergebnis, "mapView"));
				}
			}
			else {
				// An empty result shows this message and closes the screen at once.
				Toast.makeText(this, "Es wurden für die eingebenen Daten keine gültigen Suchergebnisse gefunden.", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param v The view which called this method
	 */	
	public void bottomMenu(View v) {
		// Switches on the id of the tapped bottom-bar view; ids not listed here do nothing.
		switch(v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.datenschutz:
				startActivity(new Intent(KleidercontainerSuchergebnisActivity.this, DatenschutzActivity.class));
				break;
			case R.id.impressum:
				startActivity(new Intent(KleidercontainerSuchergebnisActivity.this, ImpressumActivity.class));
				break;
			case R.id.gps_ortung_id:
				startActivity(new Intent(KleidercontainerSuchergebnisActivity.this, GPSOrtungActivity.class));
				break;
			case R.id.home:
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP finishes the activities above an existing MainActivity in the task, so
				// going home does not stack another copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		}
	}
}
