/*
 * Shows the page chosen in MitmachenActivity in one WebView under the passed headline, and loads
 * the same size-dependent video page as the list in a second WebView. Except on two pages, it also
 * offers a postcode search. The search button asks MyDRKUtils.getNumberOfResults whether the
 * postcode and offer type id give any results, then either shows an error dialog or opens
 * SuchergebnisActivity with them.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MitmachenDetailActivity extends Activity implements View.OnClickListener {
	private WebView mitmachenDetail;
	/**
	 * Both come from the starting intent's extras and are null until onCreate has read them;
	 * onClick passes offerTypID on.
	 */
	private String detailInfo;
	private String offerTypID;
	private WebView webView;

	/**
	 * Extra key under which onClick passes the entered postcode to SuchergebnisActivity, alongside
	 * the same value under "PLZ".
	 */
	public static String KEY_INPUT = "INPUTDATA";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lebensretter_mitmachen_detail);

		TextView tv = (TextView) findViewById(R.id.detailHeadline);
		final Bundle extras = getIntent().getExtras();

		if (extras != null) {
			detailInfo = extras.getString("detailInfo");
			String detailHeadline = extras.getString("detailHeadline");
			offerTypID = extras.getString("offerTypID");
			tv.setText(detailHeadline);
		}

		// detailInfo must be present in the extras, since the comparison calls a method on it. For
		// the fsj.html and bundesfreiwilligendienst.html pages, the divider, postcode label, field
		// and search button are all hidden, so onClick cannot be triggered there.
		if (detailInfo.equalsIgnoreCase("file:///android_asset/mitmachen/fsj.html")
				|| detailInfo
						.equalsIgnoreCase("file:///android_asset/mitmachen/bundesfreiwilligendienst.html")) {
			LinearLayout mitmachenDivider = (LinearLayout) findViewById(R.id.mitmachenDivider);
			mitmachenDivider.setVisibility(View.GONE);

			TextView plzText = (TextView) findViewById(R.id.plz);
			plzText.setVisibility(View.GONE);

			EditText plzEditText = (EditText) findViewById(R.id.editPlz);
			plzEditText.setVisibility(View.GONE);

			Button suchenButton = (Button) findViewById(R.id.suchen);
			suchenButton.setVisibility(View.GONE);
		}

		mitmachenDetail = (WebView) findViewById(R.id.WebView);
		
		// this will enable javascript
				mitmachenDetail.getSettings().setJavaScriptEnabled(true);
				mitmachenDetail.loadUrl(detailInfo);

		Button suchenButton = (Button) findViewById(R.id.suchen);
		suchenButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.mitmachenWebView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		// Same rule as in MitmachenActivity: either side above 1023 pixels selects the big video
		// page.
		if (screenWidth > 1023 || screenHeight > 1023) {
			webView.loadUrl("file:///android_asset/mitmachen/mitmachen_video_big.html");
		} else {
			webView.loadUrl("file:///android_asset/mitmachen/mitmachen_video.html");
		}
	}

	@Override
	public void onClick(View v) {
		EditText mPLZText = (EditText) findViewById(R.id.editPlz);
		// An empty field yields an empty string, which goes to getNumberOfResults unchanged.
		String plz = mPLZText.getText().toString();

		// prüfen, ob es zu der angegebenen PLZ überhaupt Suchergebnisse gibt
		if (plz == null || MyDRKUtils.getNumberOfResults(plz, offerTypID, null, 0) <= 0) {
			// A count of zero or less shows a dialog with the falschePLZ text and a neutral back
			// button that only closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(getString(R.string.falschePLZ))
					.setNeutralButton(getString(R.string.back), null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// bei Suchergebnissen Activity Suchergebnis aufrufen und dabei den
			// Suchbegriff übergeben
			Intent suchergebnis = new Intent(this, SuchergebnisActivity.class);
			Bundle bundle = new Bundle();
			// The postcode is stored under both KEY_INPUT and "PLZ", next to the offer type id.
			bundle.putString(KEY_INPUT, plz);
			bundle.putString("PLZ", plz);
			bundle.putString("offerTypID", offerTypID);
			suchergebnis.putExtras(bundle);
			startActivity(suchergebnis);
		}
	}
	
	/**
	 * Same bottom bar handler as in MitmachenActivity; back finishes this screen and returns to
	 * the one below it.
	 */
	public void bottomMenu(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.home:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.gps_ortung_id:
			Intent gpsOrtungIntent = new Intent(this, GPSOrtungActivity.class);
			startActivity(gpsOrtungIntent);
			break;
		case R.id.impressum:
			Intent impressumIntent = new Intent(this, ImpressumActivity.class);
			startActivity(impressumIntent);
			break;
		case R.id.datenschutz:
			Intent datenschutzIntent = new Intent(this, DatenschutzActivity.class);
			startActivity(datenschutzIntent);
			break;
		}
	}
}
