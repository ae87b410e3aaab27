/*
 * Shows a web page in a WebView with JavaScript enabled, and offers the same bottom-menu
 * navigation as the other screens. onCreate loads whatever pageUrl() returns, so a subclass can
 * show another page by overriding that one method.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class BeratungActivity extends Activity {

    /**
     * The WebView.
     */
    private WebView webView;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.beratung);

        // HTML Quelltext verarbeiten
        webView = (WebView) findViewById(R.id.beratungWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // An override of pageUrl() is called here, before any code a subclass puts after
        // super.onCreate, so it must not depend on state set there.
        webView.loadUrl(pageUrl());

    }

    /**
     * The page this screen shows.
     */
    protected String pageUrl() {
        return "https://mobile.example/beratungszentren.php";
    }

    /**
     * bottomMenu implementation
     *
     * @param view the clicked bottom menu item
     */
    public void bottomMenu(View view) {
        Intent i;
        // Same navigation as the other screens: Home clears the screens above MainActivity, while
        // Back only finishes this one.
        switch (view.getId()) {
            case R.id.home:
                i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.impressum:
                i = new Intent(this, ImpressumActivity.class);
                startActivity(i);
                break;
            case R.id.datenschutz:
                i = new Intent(this, DatenschutzActivity.class);
                startActivity(i);
                break;
            case R.id.gps_ortung_id:
                i = new Intent(this, GPSOrtungActivity.class);
                startActivity(i);
                break;
        }
    }

}
