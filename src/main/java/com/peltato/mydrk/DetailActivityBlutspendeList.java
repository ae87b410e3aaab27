/*
 * Shows one blood donation entry from the title and description intent extras, putting the title
 * into the name view and the description into the street view. It then derives a street and zip
 * code from them and asks Geocoder for one matching location. onClick toggles the address block
 * and the course dates web view together with its button, and bottomMenu handles bottom
 * navigation. A progress dialog covers onCreate and is cancelled either directly on the early
 * return or by a post to the main looper.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DetailActivityBlutspendeList extends Activity {

	private static final String CLASS = DetailActivityBlutspendeList.class
			.getSimpleName();
	private TextView url;
	private String courseURL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_blutspende);

		final ProgressDialog pd = new ProgressDialog(this);
		pd.show();
		
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String title = extras.getString("title");
				String description = extras.getString("description");

				if (!title.equalsIgnoreCase("")) {
					TextView tv = (TextView) findViewById(R.id.adressedetailsName);
					tv.setText(title);
				}
				if (!description.equalsIgnoreCase("")) {
					TextView tv = (TextView) findViewById(R.id.adressedetailsStreet);
					tv.setText(description);
				}
				// The street is the description text before the first slash, e.g. "Main St 5 /
				// Hall" gives "Main St 5 "; a description without a slash is used whole.
				String street = description.split("\\/")[0];
				// The zip code is the title up to its first space, e.g. "12345 Town" gives "12345"
				// and the query "Main St 5, 12345". A title without a space ends onCreate early,
				// so the dialog is cancelled right here because the post below is never reached.
				int trennIdx = title.indexOf(" ");
				if(trennIdx==-1) {
					pd.cancel();
					return;
				}
				String zipcode = title.substring(0, trennIdx);
				String address = street.trim() + ", " + zipcode.trim();

				Geocoder gc = new Geocoder(this, Locale.getDefault());
				try {
					// At most one result is requested; an empty list makes get(0) throw
					// IndexOutOfBoundsException, which only the outer catch handles.
					List<Address> locationList = gc.getFromLocationName(address,
							1);
					locationList.get(0).getLatitude();
					locationList.get(0).getLongitude();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Handler progressHandler = new Handler(Looper.getMainLooper());
		progressHandler.post(new Runnable() {
		  public void run() {
		    pd.cancel();
		  }
		});
	}

	public void onClick(View v) {

		LinearLayout llTopView = (LinearLayout) findViewById(R.id.llTopView);
		switch (v.getId()) {
		case R.id.adressedetailsHeadline:
			// Adressdetails
			LinearLayout ll = (LinearLayout) findViewById(R.id.llAdressDetails);
			if (ll.getVisibility() == View.INVISIBLE
					|| ll.getVisibility() == View.GONE) {
				((TextView) v).setText(getString(R.string.beschreibung_shrink));
				ll.setVisibility(LinearLayout.VISIBLE);
			} else {
				((TextView) v).setText(getString(R.string.beschreibung_exp));
				ll.setVisibility(LinearLayout.GONE);
			}
			break;
		case R.id.kursTerminText:
			// Course dates WEBVIEW
			WebView wv = (WebView) findViewById(R.id.kursTerminWebview);
			// The web view and the sign-up button are shown and hidden together, driven only by
			// the web view's current visibility.
			Button b = (Button)findViewById(R.id.detailCourseListAnmeldenButton);
			if (wv.getVisibility() == View.INVISIBLE
					|| wv.getVisibility() == View.GONE) {
				wv.setVisibility(LinearLayout.VISIBLE);
				b.setVisibility(LinearLayout.VISIBLE);
			} else {
				wv.setVisibility(LinearLayout.GONE);
				b.setVisibility(LinearLayout.GONE);
			}
			
			break;
		}

		llTopView.invalidate();
	}

	public void bottomMenu(View v) {
		switch (v.getId()) {
		case R.id.home:
			Intent intent = new Intent(
					getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.impressum:
			startActivity(new Intent(this, ImpressumActivity.class));
			break;
		case R.id.gps_ortung_id:
			startActivity(new Intent(this, GPSOrtungActivity.class));
			break;
		case R.id.datenschutz:
			startActivity(new Intent(this, DatenschutzActivity.class));
			break;
		}
	}
}
