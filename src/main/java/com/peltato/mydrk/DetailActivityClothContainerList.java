/*
 * Shows the details of one clothing container or offer. onCreate reads the ticket, id and
 * container flag from the intent extras and fetches JSON through readGetClothContainerDetail on
 * the UI thread. It then fills, from the first entry of "results", up to two advisor cards, the
 * description, cost and misc WebViews, and the provider address. It also wires the map button to
 * DetailKarteClothContainerListActivity. A progress dialog is shown before the load and cancelled
 * afterwards, even when loading fails. onClick expands or collapses the sections by the clicked
 * view's id, and bottomMenu navigates to other screens.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailActivityClothContainerList extends Activity {

	/**
	 * Used as the log tag for the advisor e-mail trace below.
	 */
	private static final String CLASS = DetailActivityClothContainerList.class.getSimpleName();
	
	private TextView url;
	private String courseURL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_clothcontainer);

		// permitAll lets readGetClothContainerDetail make its HTTP request on this UI thread
		// without StrictMode rejecting it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Cancelled only by the Runnable posted at the end of onCreate, which runs whether or not
		// the load succeeded.
		final ProgressDialog progress = new ProgressDialog(this);
		progress.show();

		// Decides at the end of the description step whether the description headline and
		// llBeschreibung stay visible.
		boolean hasBeschreibung = false;


		
		// Set once any advisor card gets at least one non-empty field. It hides the advisor
		// section when false and, if the provider section has content, forces the address block
		// open.
		boolean infoInHere = false;
	// Set by each provider field that is shown. When still false, the whole provider section is
	// hidden.
	boolean anbieterInHere = false;
	JSONObject results = null;

	String anbieterName = "";
	String anbieterZip = "";
	String anbieterCity = "";
	String anbieterStreet = "";
	String anbieterFax = "";
	String anbieterTel = "";
	String anbieterMail = "";
	// zip, city and street repeat the provider's address fields. They fill every advisor card and
	// the map intent.
	String zip = "";
	String city = "";
	String street = "";

	try{
		
		// Without extras nothing is loaded, no listener is set on the map button, and only the
		// progress dialog is cancelled.
		Bundle bundle = getIntent().getExtras();

		if(bundle != null){
			
			String offerId = bundle.getString("offerID");

			// Returns an empty string if the request fails before any text is read. The JSONObject
			// constructor then throws and the catch below skips the rest.
			String detailJson =readGetClothContainerDetail(bundle.getString("offerTicket"), offerId,bundle.getBoolean("isContainer"));
			
			// Only the first result is used. A missing "results" key or an empty array throws a
			// JSONException and ends the fill.
			results = new JSONObject(detailJson).getJSONArray("results").getJSONObject(0);

			// Anbieter details - Anfang
			anbieterName = results.optString("organisationname");
			anbieterZip = results.optString("offerzip");
			anbieterCity = results.optString("offercity");
			anbieterStreet = results.optString("offerstreet");
			anbieterFax = results.optString("offerfax");
			anbieterTel = results.optString("offerphone");
			anbieterMail = results.optString("offeremail");
			results.optString("offertypurl");

			zip = results.optString("offerzip");
			city = results.optString("offercity");
			street = results.optString("offerstreet");
			// Anbieter details - Ende

			// Ansprechpartner
			JSONArray ansprechpartnerArray = results.optJSONArray("advisors");

			// The list may come under "advisors" or "advisor". If neither key holds an array, no
			// advisor is shown and the later sections are filled as usual.
			if (ansprechpartnerArray == null || ansprechpartnerArray.length() == 0) {
				ansprechpartnerArray = results.optJSONArray("advisor");
			}

			LinearLayout ll = (LinearLayout) findViewById(R.id.llAdvisorContent);

			// At most two advisors are shown. The null test in the condition also covers the case
			// where neither key held an array.
			for (int i = 0; ansprechpartnerArray != null && i < ansprechpartnerArray.length() && i < 2 ; i++) {
				// Inflating with ll as root appends the card to ll. getChildAt(i) therefore finds
				// the i-th card only while ll starts with no children.
				android.view.View.inflate(this, R.layout.advisor, ll);

				View v = ll.getChildAt(i);

				TextView name = (TextView) v.findViewById(R.id.advisor_firstAndLastName);
				TextView zipcity = (TextView) v.findViewById(R.id.advisor_codeAndCity);
				TextView streetView = (TextView) v.findViewById(R.id.advisor_street);
				TextView fax = (TextView) v.findViewById(R.id.advisor_fax);
				TextView tel = (TextView) v.findViewById(R.id.advisor_tel);
				TextView mail = (TextView) v.findViewById(R.id.advisor_mail);
				ImageView picture = (ImageView) v.findViewById(R.id.advisor_picture);

				// optString returns "" for a missing key, so each field can be tested by its
				// length below.
				String advisor_firstName = ansprechpartnerArray.getJSONObject(i).optString("firstname");
				String advisor_lastName = ansprechpartnerArray.getJSONObject(i).optString("lastname");
				String advisor_phone = ansprechpartnerArray.getJSONObject(i).optString("phone");
				String advisor_fax = ansprechpartnerArray.getJSONObject(i).optString("fax");
				String advisor_email = ansprechpartnerArray.getJSONObject(i).optString("email");
				String advisor_picture = ansprechpartnerArray.getJSONObject(i).optString("picture");

				// A card whose six fields are all empty keeps its layout defaults and does not
				// count towards infoInHere.
				if ((advisor_firstName.length() > 0 || advisor_lastName.length() > 0 
					|| advisor_phone.length() > 0 || advisor_fax.length() > 0 || advisor_email.length() > 0 || advisor_picture.length() > 0))
				{
					
					if(advisor_firstName.length() > 0 || advisor_lastName.length() > 0)
					{
						name.setText(advisor_firstName+" "+advisor_lastName);

					}
					else
					{
						name.setVisibility(View.GONE);
					}
					// The street, zip and city come from the offer, not the advisor, so each card
					// shows the same address.
					if(street.length() > 0)
					{
						streetView.setText(street);
					}
					else
					{
						streetView.setVisibility(View.GONE);
					}
					// Unlike the provider block, one of zip or city is enough here. With zip ""
					// and city "Bonn", the text is " Bonn".
					if(zip.length() > 0 || city.length() > 0)
					{
						zipcity.setText(zip+" "+city);
	
					}
					else
					{
						zipcity.setVisibility(View.GONE);
					}

					if(!advisor_fax.equals(""))
					{
						// Slashes are removed, so "0228/123" is shown as "Fax : 0228123".
						fax.setText("Fax : "+advisor_fax.replaceAll("/", ""));
					}
					else
					{
						fax.setVisibility(View.GONE);
					}

					if(advisor_phone.length() > 0)
					{
						// With slashes removed, "0228/123" becomes "0228123", and
						// Linkify.PHONE_NUMBERS then makes the text dialable.
						tel.setText(advisor_phone.replaceAll("/", ""));
						tel.setGravity(Gravity.CENTER_VERTICAL);
					    tel.setCompoundDrawablesWithIntrinsicBounds ( getResources().getDrawable(R.drawable.phone_icon), null, null, null);
					    Linkify.addLinks(tel, Linkify.PHONE_NUMBERS);

					}
					else
					{
						tel.setVisibility(View.GONE);
					}
					
					Log.i(CLASS, "TEST == ,"+advisor_email+",");
					
					if(advisor_email.length() > 0)
					{
						mail.setText(advisor_email);
						mail.setGravity(Gravity.CENTER_VERTICAL);
					    mail.setCompoundDrawablesWithIntrinsicBounds (getResources().getDrawable(R.drawable.mail_icon), null, null, null);
					    Linkify.addLinks(mail, Linkify.EMAIL_ADDRESSES);

					}
					else
					{
						mail.setVisibility(View.GONE);
					}

					MyDRKUtils.downloadBitmap(advisor_picture, picture);

					infoInHere = true;
				}
			}

			// No filled card means the advisor headline and container are both hidden.
			if (infoInHere == false) {
				TextView ansprechspartnerHeadline = (TextView) findViewById(R.id.ansprechspartnerHeadline);
				ansprechspartnerHeadline.setVisibility(View.GONE);

				LinearLayout ansprechspartnerll = (LinearLayout) findViewById(R.id.llAdvisorContent);
				ansprechspartnerll.setVisibility(View.GONE);
			}
			// Ansprechpartner - Ende

			// Beschreibung
			String beschreibung = results.optString("offerdescription");
			// The comparison with "null" catches a JSON null, which org.json's optString returns
			// as the text "null".
			if (beschreibung.length() > 0 && !beschreibung.equalsIgnoreCase("null")) {
				// Only the description sets hasBeschreibung. Costs and misc do not, so the
				// description headline and llBeschreibung are hidden whenever the description is
				// empty.
				hasBeschreibung = true;
				
				// Wraps the raw description in a UTF-8 meta tag. loadDataWithBaseURL is then
				// called with a null base URL and an explicit UTF-8 encoding.
				beschreibung = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><html>"+ results.optString("offerdescription")+ "</html>";

				WebView beschreibungWebView = (WebView) findViewById(R.id.beschreibung);
				beschreibungWebView.loadDataWithBaseURL(null, beschreibung, "text/html", "UTF-8", null);
				
				Log.i("Log", beschreibung);

			}
			// Beschreibung - Ende

			// Info - Anfang
			String kosten = results.optString("offercosts");
			// Costs are shown under the same rules as the description. Their label kostenText only
			// becomes visible here, and onClick then toggles the WebView.
			if (kosten.length() > 0 && !kosten.equals("null"))
			{
				String web_kosten = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><html>"+ results.optString("offercosts")+ "</html>";

				WebView kostenWebView = (WebView) findViewById(R.id.kosten);
				kostenWebView.loadDataWithBaseURL(null, web_kosten, "text/html", "UTF-8", null);
				
				findViewById(R.id.kostenText).setVisibility(View.VISIBLE);

			}
			
			String misc = results.optString("offermisc");
			// Misc text follows the same rule, and its label miscText is revealed only when there
			// is content.
			if (misc.length() > 0 && !misc.equals("null"))
			{
				String web_misc = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><html>"+ results.optString("offermisc")+ "</html>";

				WebView miscWebView = (WebView) findViewById(R.id.misc);
				miscWebView.loadDataWithBaseURL(null, web_misc, "text/html", "UTF-8", null);
				
				findViewById(R.id.miscText).setVisibility(View.VISIBLE);

			}
//			Info - Ende

			TextView beschreibungHeadline = (TextView) findViewById(R.id.beschreibungHeadline);

			// Only the description counts, so costs and misc stay reachable through their own
			// labels even when this section is hidden.
			if (hasBeschreibung == false) {
				beschreibungHeadline.setVisibility(View.GONE);

				LinearLayout beschreibungll = (LinearLayout) findViewById(R.id.llBeschreibung);
				beschreibungll.setVisibility(View.GONE);
			}

			
			// Anbieter details - Anfang
			if (!anbieterName.equalsIgnoreCase("")) {
				TextView anbieter = (TextView) findViewById(R.id.adressedetailsName);
				anbieter.setText(anbieterName);
				anbieterInHere = true;
			}

			// Zip and city are shown only when both are non-empty. A lone zip or city is left out.
			if (!anbieterZip.equalsIgnoreCase("") && !anbieterCity.equalsIgnoreCase("")) {
				TextView anbieterZipCity = (TextView) findViewById(R.id.adressedetailsZip);
				anbieterZipCity.setText(anbieterZip + " " + anbieterCity);
				anbieterInHere = true;
			}

			if (!anbieterStreet.equalsIgnoreCase("")) {
				TextView anbieterStreetTW = (TextView) findViewById(R.id.adressedetailsStreet);
				anbieterStreetTW.setText(anbieterStreet);
				anbieterInHere = true;
			}

			if (!anbieterFax.equalsIgnoreCase("")) {
				TextView anbieterFaxTW = (TextView) findViewById(R.id.adressedetailsFax);
				// replace treats "/" literally and removes every occurrence, the same result as
				// replaceAll in the advisor cards.
				anbieterFaxTW.setText("Fax: " + anbieterFax.replace("/", ""));
				anbieterInHere = true;
			}

			// The number gets a phone icon and is linkified, as in the advisor cards.
			if (!anbieterTel.equalsIgnoreCase("")) {
				TextView anbieterTelTW = (TextView) findViewById(R.id.tel);
				anbieterTelTW.setText(anbieterTel.replace("/", ""));
				
				 anbieterTelTW.setCompoundDrawablesWithIntrinsicBounds (getResources().getDrawable(R.drawable.phone_icon), null, null, null);
				  
				    Linkify.addLinks(anbieterTelTW, Linkify.PHONE_NUMBERS);
				
				anbieterInHere = true;
			}

			if (!anbieterMail.equalsIgnoreCase("")) {
				TextView anbieterMailTW = (TextView) findViewById(R.id.mail);
				anbieterMailTW.setText(anbieterMail);
				
				 anbieterMailTW.setCompoundDrawablesWithIntrinsicBounds (getResources().getDrawable(R.drawable.mail_icon), null, null, null);
				  
				    Linkify.addLinks(anbieterMailTW, Linkify.EMAIL_ADDRESSES);
				anbieterInHere = true;
			}

			// With no provider field shown, the headline and llAdressDetails are hidden.
			// Otherwise, when no advisor card was filled, the address block is made visible so the
			// screen is not left without contact details.
			if (anbieterInHere == false) {
				TextView adressedetailsHeadline = (TextView) findViewById(R.id.adressedetailsHeadline);
				adressedetailsHeadline.setVisibility(View.GONE);

				LinearLayout adressDetailsll = (LinearLayout) findViewById(R.id.llAdressDetails);
				adressDetailsll.setVisibility(View.GONE);
			} else {

				if (infoInHere == false) {
					LinearLayout adressedetailsll = (LinearLayout) findViewById(R.id.adressdetailsHeadlinell);

					LinearLayout adressDetailsll = (LinearLayout) findViewById(R.id.llAdressDetails);
					adressDetailsll.setVisibility(View.VISIBLE);
				}
			}

			
			ll.invalidate();
//Anbieter Details - Ende
			//MAF Variabeln fuer karte
			final String lattitude_Container = results.optString("containerlatitude");
			final String longitude_Container = results.optString("containerlongitude");
			final String lattitude = results.optString("offerlatitude");
			final String longitude = results.optString("offerlongitude");
			
			String mapLatitude = lattitude_Container;
			String mapLongitude = longitude_Container;
			// The offer coordinates are used only when the container latitude is exactly the
			// string "0". An empty value or "0.0" keeps the container values. The longitude always
			// follows the choice made for the latitude.
			if(lattitude_Container.equals("0"))
			{
				mapLatitude = lattitude;
				mapLongitude = longitude;
			}
			// Built once with string extras and captured by the listener, so each click starts the
			// map with the same values.
			final Intent karte = new Intent(this, DetailKarteClothContainerListActivity.class);
			karte.putExtra("offerCity", city);
			karte.putExtra("offerZip", zip);
			karte.putExtra("offerStreet", street);
			karte.putExtra("latitude", mapLatitude);
			karte.putExtra("longitude", mapLongitude);
			// The listener is set only after a successful parse. If anything above threw, the map
			// button does nothing.
			findViewById(R.id.karteButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(karte);
				}
			});
			
		}
			
	} 
	catch (Exception e) {
		e.printStackTrace();
	}

	
	// Posting to the main looper runs the cancel in a later message, after onCreate has returned.
	new Handler(Looper.getMainLooper()).post(new Runnable() {

		@Override
		public void run() {
			progress.cancel();
		}
	});
			

	}
	/**
	 * Builds a GET URL from the webservice base, reads the body line by line and joins the lines
	 * without separators. A JSON body is unaffected by this. On a protocol or I/O error, the text
	 * read so far is returned, which is "" if nothing arrived.
	 */
	public static String readGetClothContainerDetail(String ticket, String offerid, boolean isContainer) {
		/* Liest die Details eines Kleidercontainers (isContainer) oder eines Angebots
		 * als JSON-Text; bei Fehlern wird der bis dahin gelesene Text geliefert. */
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		String url = "";
		// The flag only selects the query parameter name, clothcontainerid or offerid. The path is
		// the same in both cases.
		if(isContainer)
		{
			url = MyDRKUtils.WEBSERVICE_URL + "/json/getclothcontainerdetail?ticket="+ticket+"&clothcontainerid="+offerid;
		}
		else
		{
			url = MyDRKUtils.WEBSERVICE_URL + "/json/getclothcontainerdetail?ticket="+ticket+"&offerid="+offerid;
		}
		
		Log.d("clothcontainer/url:", url);
	    HttpGet httpGet = new HttpGet(url);
	    try {
	      HttpResponse response = client.execute(httpGet);
	      HttpEntity httpEntity = response.getEntity();
	      InputStream is = httpEntity.getContent();
	      BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	      String line = null;
	      while ((line = reader.readLine()) != null) {
	        builder.append(line);
	      }
	    } catch (ClientProtocolException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    return builder.toString();
	}
	/**
	 * Each case shows a hidden section (INVISIBLE or GONE) or hides a visible one. So two clicks
	 * return a section to its previous state. Ids not listed fall through to the invalidate only.
	 */
	public void onClick(View v) {

		LinearLayout llTopView = (LinearLayout) findViewById(R.id.llTopView);

		switch (v.getId()) {
			case R.id.adressedetailsHeadline:
	
				// Adressdetail
				LinearLayout anbieterDetail = (LinearLayout) findViewById(R.id.llAdressDetails);
	
				if (anbieterDetail.getVisibility() == View.INVISIBLE || anbieterDetail.getVisibility() == View.GONE) {
	
					TextView adressedetailsHeadline = (TextView) v;
					adressedetailsHeadline.setText(getString(R.string.anbieterDetailsHeadline));
	
					// Anbieter_Details Visibility
					anbieterDetail.setVisibility(View.VISIBLE);
				} else {
	
					TextView adressedetailsHeadline = (TextView) v;
					adressedetailsHeadline.setText(getString(R.string.anbieterDetailsHeadline));
	
					// Anbieter_Details Visibility
					anbieterDetail.setVisibility(View.GONE);
				}
				break;
			// The headline text switches between the _shrink and _exp strings to match the new
			// state of llAdvisorContent.
			case R.id.ansprechspartnerHeadline:
	
				// Ansprechspartner
				LinearLayout ansprechspartner = (LinearLayout) findViewById(R.id.llAdvisorContent);
	
				if (ansprechspartner.getVisibility() == View.INVISIBLE || ansprechspartner.getVisibility() == View.GONE) {
	
					TextView ansprechspartnerHeadline = (TextView) v;
					ansprechspartnerHeadline.setText(getString(R.string.ihre_ansprechspartner_shrink));
	
					ansprechspartner.setVisibility(View.VISIBLE);
				} else {
	
					TextView ansprechspartnerHeadline = (TextView) v;
					ansprechspartnerHeadline.setText(getString(R.string.ihre_ansprechspartner_exp));
	
					ansprechspartner.setVisibility(View.GONE);
				}
				break;
			case R.id.beschreibungHeadline:
	
				// Beschreibung
				LinearLayout beschreibung = (LinearLayout) findViewById(R.id.llBeschreibung);
	
				if (beschreibung.getVisibility() == View.INVISIBLE || beschreibung.getVisibility() == View.GONE) {
	
					TextView beschreibungHeadline = (TextView) v;
					beschreibungHeadline.setText(getString(R.string.beschreibung_shrink));
	
					beschreibung.setVisibility(View.VISIBLE);
				} else {
	
					TextView beschreibungHeadline = (TextView) v;
					beschreibungHeadline.setText(getString(R.string.beschreibung_exp));
	
					beschreibung.setVisibility(View.GONE);
				}
				break;
			// The course dates WebView and the sign-up button are always toggled together, using
			// the WebView's visibility as the test.
			case R.id.kursTerminText:
	
				// Kurs Termin
				WebView kursTermine = (WebView) findViewById(R.id.kursTerminWebview);
				Button anmeldenButton = (Button) findViewById(R.id.detailCourseListAnmeldenButton);
	
				// Kurs Dates/Zeiten Visibility
				if (kursTermine.getVisibility() == View.INVISIBLE || kursTermine.getVisibility() == View.GONE) {
					kursTermine.setVisibility(View.VISIBLE);
					anmeldenButton.setVisibility(View.VISIBLE);
				} else {
					kursTermine.setVisibility(View.GONE);
					anmeldenButton.setVisibility(View.GONE);
				}
				break;
	
			// Infos
			case R.id.kostenText:
				WebView kosten = (WebView) findViewById(R.id.kosten);

				if (kosten.getVisibility() == View.INVISIBLE || kosten.getVisibility() == View.GONE) {
					kosten.setVisibility(View.VISIBLE);
				} else {
					kosten.setVisibility(View.GONE);
				}
				break;
	
			case R.id.miscText:
				WebView miscWebView = (WebView) findViewById(R.id.misc);

				if (miscWebView.getVisibility() == View.INVISIBLE || miscWebView.getVisibility() == View.GONE) {
					miscWebView.setVisibility(View.VISIBLE);
				} else {
					miscWebView.setVisibility(View.GONE);
				}
				break;
		}
		// Invalidates the top layout after any toggle so the changed section is redrawn.
		llTopView.invalidate();
	}
	
	/**
	 * Maps bottom-bar ids to screens. back finishes this activity. home uses
	 * FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity is brought forward and the activities
	 * above it are closed. Other ids do nothing.
	 */
	public void bottomMenu(View v) {

		switch (v.getId()) {
			case R.id.datenschutz:
				startActivity(new Intent(this, DatenschutzActivity.class));
				break;
			case R.id.gps_ortung_id:
				startActivity(new Intent(this, GPSOrtungActivity.class));
				break;
			case R.id.impressum:
				startActivity(new Intent(this, ImpressumActivity.class));
				break;
			case R.id.back:
				finish();
				break;

			case R.id.home:
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
		}
	}
}
