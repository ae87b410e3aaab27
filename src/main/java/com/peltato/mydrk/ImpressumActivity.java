/*
 * Reuses the privacy screen's setup, then replaces its HTML text with the legal notice from the
 * string resources.
 */
package com.peltato.mydrk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the legal notice on the Datenschutz screen's layout.
 */
public class ImpressumActivity extends DatenschutzActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView tv = (TextView) findViewById(R.id.htmltext);
    tv.setText(Html.fromHtml(getResources().getString(R.string.impressumhtml)));
  }

	@Override
	public void bottomMenu(View view) {
		// The privacy button opens that screen as a new activity; every other button goes to the
		// inherited handler.
		if (view.getId() == R.id.datenschutz) {
			startActivity(new Intent(this, DatenschutzActivity.class));
		} else {
			super.bottomMenu(view);
		}
	}
}
