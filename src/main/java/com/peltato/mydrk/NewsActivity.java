package com.peltato.mydrk;

/**
 * Shows the news page of the mobile site in the WebView of the Beratung screen.
 */
public class NewsActivity extends BeratungActivity {

    @Override
    protected String pageUrl() {
        return "https://mobile.example/news.php";
    }
}
