/*
 * Robolectric tests of the first-aid topic list and the volunteering list. tapTopic clicks a row
 * of the list activity and returns the intent it started, whose detailInfo extra names the page to
 * load. The tests then build the detail activity from that intent and check the headline, the
 * loaded page, back navigation and the offer search shown for volunteering.
 */
package com.peltato.mydrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LebensretterMitmachenTest {

	@BeforeClass
	public static void service() throws Exception {
		Ui.startService();
	}

	/**
	 * The row view comes from the adapter and the position doubles as the item id; the result is
	 * null if the click started nothing.
	 */
	private static Intent tapTopic(Activity list, int position) {
		ListView topics = (ListView) list.findViewById(android.R.id.list);
		View row = topics.getAdapter().getView(position, null, topics);
		topics.performItemClick(row, position, position);
		return shadowOf(list).getNextStartedActivity();
	}

	private static String page(Intent detail) {
		return detail.getStringExtra("detailInfo");
	}

	@Test
	public void everyTopicOpensItsFirstAidPage() throws Exception {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.lebensretter);
		LebensretterActivity topics = Ui.next(main, LebensretterActivity.class);
		for (int i = 0; i < 24; i++) {
			Intent detail = tapTopic(topics, i);
			// Stripping the asset prefix turns a page address such as the burns one into
			// verbrennungen/Verbrennungen.html, which is read from the app assets.
			String name = page(detail).substring("file:///android_asset/".length());
			try (InputStream asset = topics.getAssets().open(name)) {
				// Each page must carry the topic's headline as its h1 heading.
				assertTrue(name, new String(asset.readAllBytes(), "UTF-8").contains("<h1>" + detail.getStringExtra("detailHeadline") + "</h1>"));
			}
		}
		// Position 19 is the burns topic.
		Intent burns = tapTopic(topics, 19);
		LebensretterDetailActivity detail = org.robolectric.Robolectric.buildActivity(LebensretterDetailActivity.class, burns).setup().get();
		assertEquals("Verbrennungen", ((TextView) detail.findViewById(R.id.detailHeadline)).getText().toString());
		WebView web = (WebView) detail.findViewById(R.id.WebView);
		assertEquals("file:///android_asset/verbrennungen/Verbrennungen.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, detail.findViewById(R.id.suchen).getVisibility());

		web.loadUrl("file:///android_asset/schock/Schock.html");
		// With history present, back goes to the previous page once and the screen stays open.
		shadowOf(web).setCanGoBack(true);
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void volunteeringPageSearchesOffersOfItsType() throws Exception {
		MainActivity main = Ui.launch(MainActivity.class);
		Ui.tap(main, R.id.mitmachen);
		MitmachenActivity list = Ui.next(main, MitmachenActivity.class);
		assertEquals("file:///android_asset/mitmachen/mitmachen_video.html",
				shadowOf((WebView) list.findViewById(R.id.mitmachenListWebView)).getLastLoadedUrl());

		Intent fsj = tapTopic(list, 0);
		MitmachenDetailActivity fsjPage = org.robolectric.Robolectric.buildActivity(MitmachenDetailActivity.class, fsj).setup().get();
		// The first volunteering page has no offer search, while the Ehrenamt page at position 2
		// shows one.
		assertEquals(View.GONE, fsjPage.findViewById(R.id.suchen).getVisibility());

		MitmachenDetailActivity ehrenamt = org.robolectric.Robolectric.buildActivity(MitmachenDetailActivity.class, tapTopic(list, 2))
				.setup().get();
		assertEquals("Ehrenamt im DRK", ((TextView) ehrenamt.findViewById(R.id.detailHeadline)).getText().toString());
		assertEquals("file:///android_asset/mitmachen/ehrenamt.html",
				shadowOf((WebView) ehrenamt.findViewById(R.id.WebView)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, ehrenamt.findViewById(R.id.suchen).getVisibility());

		Ui.type(ehrenamt, R.id.editPlz, "33333");
		Ui.tap(ehrenamt, R.id.suchen);
		// Postcode 33333 is answered by the falschePLZ dialog instead of a result list.
		assertEquals(ehrenamt.getString(R.string.falschePLZ),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Ui.type(ehrenamt, R.id.editPlz, "11111");
		Ui.tap(ehrenamt, R.id.suchen);
		SuchergebnisActivity result = Ui.next(ehrenamt, SuchergebnisActivity.class);
		assertEquals(1, Ui.rows(result));
		assertTrue(Ui.html(Ui.row(result, 0).findViewById(R.id.suchergebnisListItem)).contains("Ehrenamt im Kreisverband"));
	}
}
