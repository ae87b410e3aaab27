/*
 * Lists six ways of getting involved and opens MitmachenDetailActivity for the tapped one. It
 * passes the asset page to show, the row's text as headline and an offer type id through the
 * intent extras. A header WebView with JavaScript enabled loads a video page whose size variant
 * depends on the screen dimensions.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MitmachenActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mitmachen);
		final ListView lv1 = (ListView) findViewById(android.R.id.list);

		// A transparent cache color hint lets the layout's background show through while the list
		// scrolls.
		lv1.setCacheColorHint(Color.TRANSPARENT);
		lv1.setOnItemClickListener(this);

		// The order of these labels must match the cases in onItemClick, which picks the page and
		// id by position.
		String[] values = new String[] {"Freiwilliges Soziales Jahr (FSJ)", "Bundesfreiwilligendienst",
				"Ehrenamt im DRK", "Freiwilligendienste im Ausland", "Jugendrotkreuz (JRK)", "Mitglied werden"};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.lebensretter_mitmachen_list_item, R.id.lebensretterMitmachenListItem, values);
		lv1.setAdapter(adapter);

		WebView mTitelVideoWebView = (WebView) findViewById(R.id.mitmachenListWebView);
		mTitelVideoWebView.setWebChromeClient(new WebChromeClient());
		mTitelVideoWebView.getSettings().setJavaScriptEnabled(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		// The big page is chosen when either side exceeds 1023 pixels, e.g. 1280x800 loads
		// mitmachen_video_big.html and 800x480 the plain one. Orientation does not matter, since
		// both sides are tested.
		if (screenWidth > 1023 || screenHeight > 1023) {
			mTitelVideoWebView.loadUrl("file:///android_asset/mitmachen/mitmachen_video_big.html");
		} else {
			mTitelVideoWebView.loadUrl("file:///android_asset/mitmachen/mitmachen_video.html");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String detailInfo = "";
		String offerTypID = "";
		// Positions 0 and 1 pass an empty offerTypID, and MitmachenDetailActivity hides its
		// postcode search for exactly those two pages. A position outside 0..5 would send empty
		// strings for both page and id.
		switch (position) {
		case 0:
			detailInfo = "file:///android_asset/mitmachen/fsj.html";
			offerTypID = "";
			break;
		case 1:
			detailInfo = "file:///android_asset/mitmachen/bundesfreiwilligendienst.html";
			offerTypID = "";
			break;
		case 2:
			detailInfo = "file:///android_asset/mitmachen/ehrenamt.html";
			offerTypID = "72";
			break;
		case 3:
			detailInfo = "file:///android_asset/mitmachen/freiwilligendienst_im_ausland.html";
			offerTypID = "72";
			break;
		case 4:
			detailInfo = "file:///android_asset/mitmachen/jrk.html";
			offerTypID = "230000";
			break;
		case 5:
			detailInfo = "file:///android_asset/mitmachen/mitglied_werden.html";
			offerTypID = "46";
			break;
		default:
			break;
		}
		// The headline is read from the tapped row's text view, so it equals the label from values
		// at that position.
		TextView tv = (TextView) v.findViewById(R.id.lebensretterMitmachenListItem);

		send(detailInfo, tv.getText().toString(), offerTypID);

	}

	/**
	 * Packs the three strings under the keys MitmachenDetailActivity reads in onCreate; renaming a
	 * key here requires the same change there.
	 */
	public void send(String detailInfo, String detailHeadline, String offerTypID) {
		Intent detailIntent = new Intent(this, MitmachenDetailActivity.class);
		final Bundle bundle = new Bundle();

		bundle.putString("detailInfo", detailInfo);
		bundle.putString("detailHeadline", detailHeadline);
		bundle.putString("offerTypID", offerTypID);

		detailIntent.putExtras(bundle);

		startActivity(detailIntent);

	}

	/**
	 * Same bottom bar as the start screen, plus a back case that finishes this activity.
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
