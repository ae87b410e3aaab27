package com.peltato.mydrk;

import android.os.Bundle;

/**
 * Shows the history page as LebensretterDetailActivity shows a first-aid page.
 */
public class GeschichteActivity extends LebensretterDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("detailInfo", "file:///android_asset/geschichte/Geschichte.html");
		getIntent().putExtra("detailHeadline", "Geschichte");
		super.onCreate(savedInstanceState);
	}
}
