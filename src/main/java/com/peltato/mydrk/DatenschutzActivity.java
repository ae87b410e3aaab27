/*
 * Shows the privacy text, rendered from an HTML string resource, in a TextView. It routes bottom
 * menu clicks to going back, GPS location, the home screen or the imprint. Any other view id
 * leaves the screen as it is.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class DatenschutzActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.datenschutz);
    TextView tv = (TextView) findViewById(R.id.htmltext);
    String htmlText = getResources().getString(R.string.datenschutzhtml);
    tv.setText(Html.fromHtml(htmlText));
  }
  
	public void bottomMenu(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.gps_ortung_id:
			Intent g = new Intent(this, GPSOrtungActivity.class);
			startActivity(g);
			break;
		case R.id.home:
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			// With CLEAR_TOP, activities above an existing MainActivity in the task are finished,
			// so home returns to that instance.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.impressum:
			Intent j = new Intent(this, ImpressumActivity.class);
			startActivity(j);
			break;
		default:
			// stay here
		}
	}
}
