/*
 * Lists first-aid topics and opens the chosen one in LebensretterDetailActivity. onCreate fills
 * the list from a fixed array of titles. onItemClick turns the clicked position into the path of a
 * bundled HTML page and reads the title from the clicked row, and send passes both on as extras.
 * The array order and the switch cases in onItemClick must stay in step, since only the position
 * links a title to its page.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class LebensretterActivity extends Activity implements AdapterView.OnItemClickListener  {

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.lebensretter);
	        ListView liste = (ListView) findViewById(android.R.id.list);
	        liste.setCacheColorHint(Color.TRANSPARENT);
	        // The activity itself receives item clicks, through onItemClick.
	        liste.setOnItemClickListener(this);
	    
	      //first parameter is the context, second is the layout id of the row layout for the adapter     
			final String[] values = new String[] { "Bewusstlosigkeit", "Blutungen", "Erfrierungen", "Ersticken",
                "Gelenkverletzungen", "Herzinfarkt", "Helm abnehmen", "Innere Erkrankungen und Verletzungen", "Knochenbrüche",
                "Notfaelle mit Kindern", "Notruf 112", "Schlaganfall", "Schock", "Sonnenstich", "Stabile Seitenlage",
                "Stichverletzungen", "Stromschlag", "Unterkühlung", "Verätzungen", "Verbrennungen", "Vergiftungen",
					"Verkehrsunfall", "Wiederbelebung", "Wiederbelebung bei Kindern und Säuglingen" };
			// Each row uses lebensretter_mitmachen_list_item, with the title placed in the text
			// view lebensretterMitmachenListItem, which onItemClick reads back.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
		        R.layout.lebensretter_mitmachen_list_item, R.id.lebensretterMitmachenListItem, values);
		      liste.setAdapter(adapter);
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String site = "";
	    // Maps the position to a page under the app's assets; for example, position 10, "Notruf
	    // 112", opens notruf/Notruf.html. A position with no matching case leaves site as it was
	    // initialised.
	    switch (position) {
	      case 0:
	        site = "file:///android_asset/bewusstlosigkeit/Bewusstlosigkeit.html";
	        break;
	      case 1:
	        site = "file:///android_asset/blutungen/Blutungen.html";
	        break;
	      case 2:
	    	site = "file:///android_asset/erfrierungen/Erfrierungen.html";
	        break;
	      case 3:
	        site = "file:///android_asset/ersticken/Ersticken.html";
	        break;
	      case 4:
	        site = "file:///android_asset/gelenkverletzungen/Gelenkverletzungen.html";
	        break;
	      case 5:
	       	site = "file:///android_asset/herzinfarkt/Herzinfarkt.html";
	        break;
	      case 6:
	       	site = "file:///android_asset/helmabnehmen/Helmabnehmen.html";
	        break;
	      case 7:
	       	site = "file:///android_asset/innere/Innere.html";
	        break;
	      case 8:
	       	site = "file:///android_asset/knochenbrueche/Knochenbrueche.html";
	        break;
	      case 9:
	       	site = "file:///android_asset/notfaelle_kinder/Notfaelle_mit_Kindern.html";
	        break;
	      case 10:
		    site = "file:///android_asset/notruf/Notruf.html";
		    break;
	      case 11:
		    site = "file:///android_asset/schlaganfall/Schlaganfall.html";
		    break;
		  case 12:
  		   	site = "file:///android_asset/schock/Schock.html";
  		    break;
  		case 13:
  		    site = "file:///android_asset/sonnenstich/Sonnenstich.html";
  		    break;
  		case 14:
  			site = "file:///android_asset/seitenlage/Seitenlage.html";
  			break;
  		case 15:
  		    site = "file:///android_asset/stichverletzungen/Stichverletzungen.html";
  		    break;
  		case 16:
  			site = "file:///android_asset/stromschlag/Stromschlag.html";
  			break;
  		case 17:
  		    site = "file:///android_asset/unterkuehlung/Unterkuehlung.html";
  		    break;
  		case 18:
  			site = "file:///android_asset/veraetzungen/Veraetzungen.html";
  			break;
  		case 19:
  		    site = "file:///android_asset/verbrennungen/Verbrennungen.html";
  		    break;	
  		case 20:
  			site = "file:///android_asset/vergiftungen/Vergiftungen.html";
  			break;
  		case 21:
  			site = "file:///android_asset/verkehrsunfall/Verkehrsunfall.html";
  			break;
  		case 22:
  			site = "file:///android_asset/wiederbelebung/Wiederbelebung.html";
  			break;
  		case 23:
  			site = "file:///android_asset/wiederbelebungkinder/Wiederbelebungkinder.html";
  			break;
	    }
	    // The headline comes from the text shown in the clicked row, not from the values array.
	    TextView headLine = (TextView)view.findViewById(R.id.lebensretterMitmachenListItem);
	    send(site, headLine.getText().toString());
	  }
	 /**
	  * The extra keys "detailInfo" and "detailHeadline" must match the ones
	  * LebensretterDetailActivity reads.
	  */
	 public void send(String url, String headline) {
		  Intent myIntent = new Intent(this, LebensretterDetailActivity.class);
          Bundle extras = new Bundle();
          extras.putString("detailInfo", url);
          extras.putString("detailHeadline", headline);
          myIntent.putExtras(extras);
		  startActivity(myIntent);
	  }
	  
	  /**
		 * 
		 * @param v The view which called this method
		 */	
		public void bottomMenu(View v) {
			// Dispatches on the id of the tapped bottom-bar view; back only closes this screen,
			// while home clears the task back to MainActivity.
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
