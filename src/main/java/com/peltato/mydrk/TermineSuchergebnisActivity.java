/*
 * Shows blood donation dates near a postal code. onCreate reads the code and the radius from the
 * starting intent, builds a feed query covering today through fourteen days ahead, reads the RSS
 * response on the UI thread, and collects each item's title and description into two parallel
 * lists. These lists are paired by index into maps with the keys "title" and "description" and
 * handed to TermineSuchergebnisCustomAdapter for display. bottomMenu routes the footer buttons to
 * other screens or closes this one.
 */
package com.peltato.mydrk;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity with list of termine by choosen place and 14 days
 */

public class TermineSuchergebnisActivity extends ListActivity {

	/**
	 * Base address of the blood donation date feed, from the system property "mydrk.blutspende".
	 */
	public static String FEED_URL = System.getProperty("mydrk.blutspende", "https://www.drk-blutspende.de");

	/**
	 * Feed address, assigned only when the intent carries extras.
	 */
	private URL url;
	private String inputPLZ;
	/**
	 * Radius written into the query. It is null when the chosen key is not one of the six entries
	 * put into umkreisToRadius below.
	 */
	private String chosenUmkreis;
	
	// Zuordnung Umkreis zu Radius für URL
	private HashMap<String, String> umkreisToRadius = new HashMap<String, String>();
	
	// Füllen der HashMap Umkreis zu Radius für URL
	@Override
	public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.termine_suchergebnis);
	      // permitAll lets getInputStream read the feed on this UI thread without StrictMode
	      // rejecting it.
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
          // Each key maps to itself, so the lookup further down only lets the radii 5, 10, 15, 25,
          // 50 and 75 through unchanged.
          umkreisToRadius.put("5","5");
          umkreisToRadius.put("10", "10");
          umkreisToRadius.put("15", "15");
          umkreisToRadius.put("25", "25");
          umkreisToRadius.put("50", "50");
          umkreisToRadius.put("75", "75");
		  
          ListView lv = (ListView) findViewById(android.R.id.list);
          
          // A transparent cache color hint keeps the list from painting a solid color behind the
          // rows while scrolling.
          lv.setCacheColorHint(Color.TRANSPARENT);
          
          
          ArrayList<String> titles = new ArrayList<String>();
          ArrayList<String> descriptions = new ArrayList<String>();
	      // If any step below fails, the exception is printed and titles and descriptions keep
	      // whatever was read so far. The adapter then shows those entries or, if there are none,
	      // its single no-results row.
	      try {
	            // ERMITTELN EINGABE PLZ UND UMKREIS 
	            
	            Bundle extras = getIntent().getExtras();
	            
	            // Datum heute und 2 Wochen nach heute (mit SimpleDateFormat) in
				// URL
	            Calendar calendar = Calendar.getInstance();
	            Date date = calendar.getTime();
	            // 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms, so the end date is exactly fourteen
	            // days after now, formatted the same dd.MM.yyyy way.
	            Date twoWeeks = new Date(date.getTime() + 1209600000L);
	            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	            
	            if (extras != null) {
	            	inputPLZ = extras.getString("PLZ");
	            	// The radius comes from the extra named "bundeslandWahl". Any value outside
	            	// the map gives null, which the string concatenation then writes as "null".
	            	chosenUmkreis = umkreisToRadius.get(extras.getString("bundeslandWahl"));
	            	// String.valueOf turns a missing PLZ into the text "null" before URL-encoding,
	            	// so the term parameter always has a value.
	            	url = new URL(FEED_URL + "/blutspendetermine/termine.rss?date_from=" + sdf.format(date) + "&date_to=" + sdf.format(twoWeeks) + "&term="
	                		+ URLEncoder.encode(String.valueOf(inputPLZ), "UTF-8") + "&radius=" + chosenUmkreis);              	
	            }
	            
	            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
	            // RSS tags are matched by their plain names, so namespace handling stays off.
	            xmlFactoryObject.setNamespaceAware(false);
	            XmlPullParser parser = xmlFactoryObject.newPullParser();
	            InputStream inputStream = getInputStream(url);
	            // Without a stream there is nothing to parse; treat it like a read error
	            if (inputStream == null) {
	            	throw new IOException("No input stream for " + url);
	            }
	            parser.setInput(inputStream, "UTF-8");
	            
	            // Aus RSS auslesen
	            int event = parser.getEventType();
	            // Titles and descriptions count only between <item> and </item>, which skips the
	            // channel's own title and description.
	            boolean insideItem = false;
	            while (event != XmlPullParser.END_DOCUMENT) {
	            	if (event == XmlPullParser.START_TAG) {
	            		if (parser.getName().equalsIgnoreCase("item")) {
	            			insideItem = true;
	            		}
	            		else if (parser.getName().equalsIgnoreCase("title")) {
	            			if (insideItem) {
		            			// nextText reads the element's text and leaves the parser on the
		            			// closing tag, so the next() at the end of the loop moves past
		            			// that tag.
		            			titles.add(parser.nextText());
	            			}
	            		}
	            		else if (parser.getName().equalsIgnoreCase("description")) {
	            			if (insideItem) {
	            				descriptions.add(parser.nextText());
	            			}
	            		}
	            	}
	            	else if (event == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("item")) {
	            		insideItem = false;
	            	} 

	            	event = parser.next();
	            }
	            
	      } catch (MalformedURLException e) {
	            e.printStackTrace();
	            
	      } catch (XmlPullParserException e) {
	            e.printStackTrace();
	            
	      } catch (IOException e) {
	            e.printStackTrace();
	            
	      }
		  
		  // Liste für Ausgabe aller Blutspendetermine
		  List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
		  
		  // Pairs the i-th title with the i-th description, giving one row per title. A missing or
		  // null description becomes an empty string.
		  for (int i = 0; i < titles.size(); i++) {
			  String t = titles.get(i);
			  if (t == null) {
				  t = "";
			  }
			  String d;
			  if (descriptions.size() > i) {
				  d = descriptions.get(i);
			  }
			  else {
				  d = "";
			  }
			  if (d == null) {
				  d = "";
			  }
			  HashMap<String, String> hm = new HashMap<String, String>(2);
			  hm.put("title", t);
			  // Trims the ends, then removes every tab and newline. For example, " Mo\n\t10 Uhr "
			  // becomes "Mo\n\t10 Uhr", then "Mo\n10 Uhr", then "Mo10 Uhr".
			  hm.put("description", d.trim().replaceAll("\\t", "").replaceAll("\\n", ""));
			  aList.add(hm);
		  }
		  // An empty list still gets an adapter, which then shows its no-results row.
		  lv.setAdapter(new TermineSuchergebnisCustomAdapter(this, aList, getResources()));
	}

	// Open stream on URL for pull parser
	public InputStream getInputStream(URL url) {
		// Returns the response body stream. Any IOException becomes null, which onCreate turns
		// back into an IOException.
		try {
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Dispatches on the id of the clicked view. Home returns to MainActivity, the three info
	 * buttons open their screens on top of this one, and back finishes this activity. Any other id
	 * does nothing.
	 */
	public void bottomMenu(View v) {
		Intent i;
		
		switch (v.getId()) {
		
		case R.id.home:
			i = new Intent(getApplicationContext(), MainActivity.class);
			// Prevent creating new mainTabActivity. Activities get reused
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		
		case R.id.datenschutz:
			startActivity(new Intent(this, DatenschutzActivity.class));
			break;
		
		case R.id.gps_ortung_id:
			startActivity(new Intent(this, GPSOrtungActivity.class));
			break;
		
		case R.id.impressum:
			startActivity(new Intent(this, ImpressumActivity.class));
			break;
		
		case R.id.back:
			finish();
			break;
		}
	}
}
