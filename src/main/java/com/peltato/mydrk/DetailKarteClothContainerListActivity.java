/*
 * Shows a place as text under a "Karte" header. onCreate reads street, zip, city and
 * latitude/longitude strings from the intent extras, parses the coordinates to Double, and writes
 * them as three lines into the text view of the shared detail_karte_course_list layout. bottomMenu
 * handles the bottom bar.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DetailKarteClothContainerListActivity extends Activity {
    
    public enum SearchInputType {
        INPUT_TYPE_ZIP,
        INPUT_TYPE_GPS,
        INPUT_TYPE_KURSE;
    }    
    
    /**
     * These public key names are not the keys onCreate reads below. It uses the literals
     * "offerCity", "offerZip", "offerStreet", "latitude" and "longitude".
     */
    public static String KEY_INPUT_TYPE = "inputSearchType"; 
    public static String KEY_CATEGORY_ID = "offerCategoryID"; 
    public static String KEY_INPUT = "INPUTDATA";
    public static String KEY_TYP_ID = "offerTypID"; 
    public static String KEY_DL_TYPE = "KEY_DL_TYPE"; 
    public static String KEY_ADAPTER_TYPE = "KEY_ADAPTER_TYPE";
    
    

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_karte_course_list);
        
        //Headline
        TextView headline = (TextView)findViewById(R.id.DetailKarteCourseListHeader);
        headline.setText("Karte");

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing extra gives null, which string concatenation prints as "null". An extra of
            // another type under the same key makes this cast throw.
            String city = (String) b.get("offerCity");
            String zip = (String) b.get("offerZip");
            String street = (String) b.get("offerStreet");
            String latitude = (String) b.get("latitude");
            String longitude = (String) b.get("longitude");
            
            Double dLongitude = null;
        	Double dLatitude = null;
        	// Each coordinate is parsed only if present. Text that is not a number makes
        	// parseDouble throw a NumberFormatException, which nothing here catches.
        	if(longitude != null)
        		dLongitude = Double.parseDouble(longitude);
        	if(latitude != null)
        		dLatitude = Double.parseDouble(latitude);
        	// No map renderer: the place is shown as text under the header.
        	TextView karte = (TextView)findViewById(R.id.DetailKarteCourseListText);
        	// For example, street "Hauptstr. 1", zip "12345", city "X" and latitude "50.9" without
        	// a longitude produce "Hauptstr. 1\n12345 X\n50.9, null".
        	karte.setText(street + "\n" + zip + " " + city + "\n" + dLatitude + ", " + dLongitude);
        }
    }
    
    public void bottomMenu(View view) {
        switch(view.getId()) {
        case R.id.home: 
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity and closes the screens above it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i); 
            break;
        case R.id.back:
            finish();
            break;
        case R.id.gps_ortung_id:
            startActivity(new Intent(DetailKarteClothContainerListActivity.this, GPSOrtungActivity.class));
            break;
        case R.id.impressum:
            startActivity(new Intent(DetailKarteClothContainerListActivity.this, ImpressumActivity.class));
            break;
        case R.id.datenschutz:
            startActivity(new Intent(DetailKarteClothContainerListActivity.this, DatenschutzActivity.class));
            break;
        }
    }
}
