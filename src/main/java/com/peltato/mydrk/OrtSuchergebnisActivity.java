/*
 * Shows the search result for a postal code or a position in two stages: first the organisations
 * for the input, then the offers of one organisation's region. onCreate reads the query from the
 * intent and fetches the organisation list on a worker thread. With exactly one organisation it
 * goes straight to selected; otherwise it shows an OrtListIntermediateAdapter whose rows call
 * selected. selected reads the organisation detail on the calling thread, fetches the region's
 * offers on a worker thread, and puts an OrtListAdapter with a detail card on the list. One pd
 * dialog spans both stages, and failures before the offer fetch show a toast and close the screen.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class OrtSuchergebnisActivity extends Activity {

	/**
	 * The query text as received, either a postal code or "lat,lon".
	 */
	private String input;
	/**
	 * Ticket from the offer-list response, written on the worker thread in selected.
	 */
	private String offerTicket;
	/**
	 * Ordinal of SearchInputType; it decides which query parameter readGetOrgList sends.
	 */
	private int inputDataType;
	/**
	 * Shown once in onCreate and cancelled by whichever stage finishes or fails.
	 */
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ort_suchergebnis);

		// permitAll lets selected read the organisation detail on this UI thread without
		// StrictMode rejecting it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		final Bundle extras = getIntent().getExtras();

		// Without extras, input and inputDataType keep their defaults, null and 0, and the
		// headline keeps its layout text.
		if (extras != null) {
			input = extras.getString(SuchergebnisActivity.KEY_INPUT);
			inputDataType = extras.getInt(SuchergebnisActivity.KEY_INPUT_TYPE);
			TextView headline = ((TextView) findViewById(R.id.ortSuchergebnisHeadline));
			// Input "12345" gives "Suchergebnis Bereich 12345"; a position shows as its raw
			// "lat,lon" string.
			headline.setText("Suchergebnis Bereich " + input);
		}

		final ListView ortSuchergebnisList = (ListView) findViewById(android.R.id.list);
		ortSuchergebnisList.setCacheColorHint(Color.TRANSPARENT);

		pd = new ProgressDialog(this);
		pd.setProgress(0);
		pd.setMax(1);
		pd.setTitle("Loading");
		pd.show();

		// The list fetch runs off the main thread; its result comes back through a Handler on the
		// main looper, so parsing and list updates run on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String orgJson = readGetOrgList();

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							// An empty body from a failed request fails here, so network errors
							// end in the same toast as an unknown postal code.
							JSONObject orgList = new JSONObject(orgJson);
							String ticket = orgList.getString("ticket");

							// Exactly one organisation skips the choice list; zero or several show
							// the list, which is empty for zero.
							if (orgList.getJSONArray("results").length() == 1) {
								selected(orgList.getJSONArray("results").getJSONObject(0), ticket);
							}
							else {
								final OrtListIntermediateAdapter ola = new OrtListIntermediateAdapter(orgList.getJSONArray("results"), OrtSuchergebnisActivity.this, ticket);
								// This code already runs on the main thread; posting again only
								// defers these steps, in order, until this runnable returns.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										ortSuchergebnisList.setAdapter(ola);
									}
								});
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										pd.cancel();
									}
								});
							}
						}
						catch (final Exception e) {
							// Catches any exception, including a missing ticket or results key.
							Log.e("drk", "EXCEPTION");
							e.printStackTrace();
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(OrtSuchergebnisActivity.this, R.string.falschePLZ, Toast.LENGTH_LONG).show();
								}
							});
							// cancel and finish run at once, while the toast runs only after this
							// runnable returns.
							pd.cancel();
							finish();
						}
					}
				});

			}
		}).start();
	}

	/**
	 * Both shown callers run it on the UI thread, where the detail request happens; only the offer
	 * request gets its own thread.
	 */
	public void selected(JSONObject orgObject, String ticket) {
		ListView ortSuchergebnisList = (ListView) findViewById(android.R.id.list);
		ortSuchergebnisList.setCacheColorHint(Color.TRANSPARENT);
		try {
			String orgDetail = readGetOrgDetail(ticket, orgObject.getString("organisationcode"));

			final JSONObject orgDetailList = new JSONObject(orgDetail);
			// Only the first native region is used, results.organisationnativeregion[0].regionId;
			// an empty array throws and takes the catch below.
			String regionID = orgDetailList.getJSONObject("results").getJSONArray("organisationnativeregion").getJSONObject(0).getString("regionId");

			new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker captures regionID, which is effectively final as the inner class
					// requires.
					String offerJson = readGetOfferList(regionID);

					try {
						JSONObject offerList = new JSONObject(offerJson);
						offerTicket = offerList.getString("ticket");

						// The adapter and all its views are built here on the worker thread; only
						// addMapView and setAdapter are posted.
						final OrtListAdapter ola = new OrtListAdapter(offerList.getJSONArray("results"), OrtSuchergebnisActivity.this, offerTicket);

						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// The detail card goes in before the adapter is attached, so it is
								// row 0 from the first draw.
								ola.addMapView(OrtSuchergebnisActivity.this, orgDetailList);
								ortSuchergebnisList.setAdapter(ola);
							}
						});
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					// Posted after the adapter on the same looper, so pd closes only once the list
					// is set. It also closes after a JSON error, which leaves the previous list in
					// place.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							pd.cancel();
						}
					});
				}
			}).start();
		}
		catch (Exception e) {

			// This catch covers the detail request and its parsing, not the worker's offer fetch,
			// whose errors never reach here.
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(OrtSuchergebnisActivity.this, R.string.falschePLZ, Toast.LENGTH_LONG).show();
				}
			});
			pd.cancel();
			finish();
		}
	}

	/*
	 * Aufruf REST Schnittstelle Liste der Einrichtungen des DRK
	 */
	public String readGetOrgList() {

		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();

		// Abfrage nach Bereich; Eingabe wird für die Query kodiert
		HttpGet get = inputDataType == SuchergebnisActivity.SearchInputType.INPUT_TYPE_ZIP.ordinal() ?
								new HttpGet(MyDRKUtils.WEBSERVICE_URL + "/json/getorglist?zipcode=" + Uri.encode(input)) :
								new HttpGet(MyDRKUtils.WEBSERVICE_URL + "/json/getorglist?location=" + Uri.encode(input));

		try {
			HttpResponse response = client.execute(get);
			HttpEntity httpEntity = response.getEntity();

			InputStream in = httpEntity.getContent();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));

			String line;

			// Lines are joined without line breaks; JSON keeps its meaning because line breaks
			// outside strings are only whitespace.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// After a network error this is whatever was read so far, often empty; the status code is
		// never checked, so any body is returned.
		return builder.toString();
	}

	/*
	 * Aufruf REST Schnittstelle Detail Einrichtungen des DRK
	 */
	public static String readGetOrgDetail(String ticket, String orgcode) {

		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();

		// ticket and orgcode are appended to the query as given, without encoding.
		HttpGet get = new HttpGet(MyDRKUtils.WEBSERVICE_URL + "/json/getorgdetail?ticket=" + ticket + "&orgcode=" + orgcode);

		try {

			HttpResponse response = client.execute(get);
			HttpEntity httpEntity = response.getEntity();

			InputStream in = httpEntity.getContent();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));

			String line;

			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return builder.toString();
	}

	/*
	 * Aufruf REST Schnittstelle Angebotsliste einer Region
	 */
	public static String readGetOfferList(String regionID) {

		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();

		// regionID is appended as given, without encoding.
		HttpGet get = new HttpGet(MyDRKUtils.WEBSERVICE_URL + "/json/getofferlist?regionid=" + regionID);

		try {

			HttpResponse response = client.execute(get);
			HttpEntity httpEntity = response.getEntity();

			InputStream in = httpEntity.getContent();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));

			String line;

			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return builder.toString();
	}

	/**
	 * Same menu dispatch as in OrtActivity; an id not listed does nothing.
	 */
	public void bottomMenu(View v) {
		switch (v.getId()) {
		case R.id.home:
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.impressum:
			Intent impressum = new Intent(this, ImpressumActivity.class);
			startActivity(impressum);
			break;
		case R.id.datenschutz:
			Intent daten = new Intent(this, DatenschutzActivity.class);
			startActivity(daten);
			break;
		case R.id.gps_ortung_id:
			Intent gps_ortung = new Intent(this, GPSOrtungActivity.class);
			startActivity(gps_ortung);
			break;
		}

	}
}
