/*
 * Shows one first-aid page in a WebView under a headline. onCreate reuses a layout that also holds
 * a zip search, hides those widgets, reads the page URL and headline from the extras sent by
 * LebensretterActivity, and loads the page with JavaScript enabled. HelloWebViewClient keeps the
 * WebView hidden while a page loads. onKeyDown lets the back key walk the WebView history before
 * leaving the screen.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LebensretterDetailActivity extends Activity {

	private String detailInfo;
	private WebView lebensretterDetail;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lebensretter_mitmachen_detail);
        LinearLayout divider = (LinearLayout)findViewById(R.id.mitmachenDivider);
    	TextView plzTextView = (TextView)findViewById(R.id.plz);
    	EditText plz = (EditText)findViewById(R.id.editPlz);
    	Button suchen = (Button) findViewById(R.id.suchen);
    	// The divider, zip label, zip field and search button belong to the shared layout but are
    	// unused here, so they are hidden.
    	divider.setVisibility(View.GONE);
    	plzTextView.setVisibility(View.GONE);
    	plz.setVisibility(View.GONE);
    	suchen.setVisibility(View.GONE);
    	TextView detailHeadline = (TextView)findViewById(R.id.detailHeadline);
        Bundle extras = getIntent().getExtras();
		// Without extras, the headline stays unset and detailInfo stays null.
		if (extras != null){
			detailInfo = extras.getString("detailInfo");
			detailHeadline.setText(extras.getString("detailHeadline"));
		}
      lebensretterDetail = (WebView) findViewById(R.id.WebView);
      WebSettings set = lebensretterDetail.getSettings();
      set.setJavaScriptEnabled(true);
        
      lebensretterDetail.loadUrl(detailInfo);
      lebensretterDetail.setWebViewClient(new HelloWebViewClient());
      }
		  
	 /**
	  * Hides the WebView from the start of each page load until it finishes, so a half-loaded page
	  * is never shown.
	  */
	 private class HelloWebViewClient extends WebViewClient {
		        @Override
		        public void onPageStarted(WebView view, String url, Bitmap favicon) {
		            view.setVisibility(View.GONE);
		            super.onPageStarted(view, url, favicon);
		        }
		        @Override
		        public void onPageFinished(WebView view, String url) {
		            view.setVisibility(View.VISIBLE);
		            super.onPageFinished(view, url);
		        }
		    }
		 @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		        // While the WebView has pages to go back to, the back key steps through them and
		        // is consumed; otherwise the default handling closes the screen.
		        if ((keyCode == KeyEvent.KEYCODE_BACK) && lebensretterDetail.canGoBack()) {
		        	lebensretterDetail.goBack();
		            return true;
		        }
		        return super.onKeyDown(keyCode, event);
		    }
		 
		 /**
			 * 
			 * @param v The view which called this method
			 */	
			public void bottomMenu(View v) {
				// Dispatches on the id of the tapped bottom-bar view; ids not listed here do
				// nothing.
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
