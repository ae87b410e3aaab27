/*
 * Shows the details of one offer. onCreate fetches the offer's JSON through readGetOfferDetail,
 * using the offerID and offerTicket intent extras, and fills the description, costs, misc, address
 * and up to two advisor rows from the first element of its results array. Sections whose data is
 * empty are hidden. When an address exists but no advisor does, the address block is moved up to
 * sit right after the first child of llTopView. onClick toggles the collapsible sections,
 * bottomMenu handles the bottom navigation bar, and all of this runs on the main thread behind a
 * progress dialog.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Diese Activity zeigt die Detailansicht einer "Angebot" Anbieters an.
 * 
 */
public class DetailActivity extends Activity {

	private static final String CLASS = DetailActivity.class.getSimpleName();
	private TextView url;
	private String offerURL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		// readGetOfferDetail below does blocking network I/O inside onCreate on the main thread;
		// permitAll lifts StrictMode's thread checks so that call is not rejected there.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// The dialog stays up until the cancel posted at the end of onCreate runs; the catch
		// around the loading keeps a parsing or lookup exception from skipping that post.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.show();

		try {
			// Without extras nothing is loaded and every view keeps its layout defaults.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String offerid = extras.getString("offerID");
				String ticket = extras.getString("offerTicket");
				// An empty or partial response makes the JSONObject constructor throw, and the
				// outer catch then leaves the rest of the screen unfilled.
				String JSON_Output_offerDetails = readGetOfferDetail(ticket, offerid);
				JSONObject jObject = new JSONObject(JSON_Output_offerDetails);
				Log.i(CLASS, "jdoe JSON_Output : " + JSON_Output_offerDetails);

				// Every field is read from the first element of results; getString throws on an
				// absent key, which aborts all later filling through the outer catch.
				String latitude = jObject.getJSONArray("results").getJSONObject(0).getString("offerlatitude");
				String longitude = jObject.getJSONArray("results").getJSONObject(0).getString("offerlongitude");
				// The position is not shown here, so one that is no number is passed over.
				try {
					Float.valueOf(latitude);
					Float.valueOf(longitude);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// Beschreibung
				boolean hasBeschreibung = false;
				String beschreibung = jObject.getJSONArray("results").getJSONObject(0).getString("offerdescription");
				// The description counts only when it is non-empty and not the text "null" in any
				// case; it is then wrapped in a meta and html shell and turned into styled text by
				// Html.fromHtml.
				if (beschreibung.length() > 0 && !beschreibung.equalsIgnoreCase("null")) {
					beschreibung = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><html>" + jObject.getJSONArray("results").getJSONObject(0).getString("offerdescription") + "</html>";
					TextView beschreibungTextView = (TextView) findViewById(R.id.beschreibung);
					beschreibungTextView.setText(Html.fromHtml(beschreibung));
					Log.i("Log", beschreibung);
					hasBeschreibung = true;
				}

				// Kosten
				String kosten = jObject.getJSONArray("results").getJSONObject(0).getString("offercosts");
				// Costs use a case-sensitive "null" check; when present, the kostenText header is
				// made visible, and the kosten view itself is shown or hidden later by onClick on
				// that header.
				if (kosten.length() > 0 && !kosten.equals("null")) {
					kosten = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><html>" + jObject.getJSONArray("results").getJSONObject(0).getString("offercosts") + "</html>";
					TextView kostenTextView = (TextView) findViewById(R.id.kosten);
					kostenTextView.setText(Html.fromHtml(kosten));
					findViewById(R.id.kostenText).setVisibility(View.VISIBLE);
				}

				// Misc
				String misc = jObject.getJSONArray("results").getJSONObject(0).getString("offermisc");
				// Same handling as costs, with the miscText header made visible when misc has
				// content.
				if (misc.length() > 0 && !misc.equals("null")) {
					misc = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><html>" + jObject.getJSONArray("results").getJSONObject(0).getString("offermisc") + "</html>";
					TextView miscTextView = (TextView) findViewById(R.id.misc);
					miscTextView.setText(Html.fromHtml(misc));
					findViewById(R.id.miscText).setVisibility(View.VISIBLE);
				}

				// Beschreibung ausblenden, falls keine vorhanden ist
				TextView beschreibungsHeadline = (TextView) findViewById(R.id.beschreibungHeadline);
				// hasBeschreibung is set only in the description branch above, so a missing
				// description hides both its headline and its container.
				if (hasBeschreibung == false) {
					beschreibungsHeadline.setVisibility(View.GONE);
					LinearLayout layout = (LinearLayout) findViewById(R.id.llBeschreibung);
					layout.setVisibility(View.GONE);
				}

				boolean hasAddress = false;

				// Adresse
				String veranstNamem = jObject.getJSONArray("results").getJSONObject(0).getString("offername");
				String veranstZipm = jObject.getJSONArray("results").getJSONObject(0).getString("offerzip");
				String veranstCitym = jObject.getJSONArray("results").getJSONObject(0).getString("offercity");
				String veranstStreetm = jObject.getJSONArray("results").getJSONObject(0).getString("offerstreet");
				String veranstFaxm = jObject.getJSONArray("results").getJSONObject(0).getString("offerfax");
				String veranstPhonem = jObject.getJSONArray("results").getJSONObject(0).getString("offerphone");
				String veranstEmailm = jObject.getJSONArray("results").getJSONObject(0).getString("offeremail");
				String veranstUrlWWWm = jObject.getJSONArray("results").getJSONObject(0).getString("offertypurl");
				offerURL = jObject.getJSONArray("results").getJSONObject(0).getString("offerurl");

				// A non-empty offerurl replaces offertypurl as the shown web link; a JSON null
				// reads as the text "null" and counts as empty.
				if (offerURL != null && offerURL.length() > 0 && !offerURL.equals("null")) {
					veranstUrlWWWm = offerURL;
				}

				// Each non-empty address field fills its own view and sets hasAddress; an empty
				// field leaves its view as laid out.
				if (!veranstNamem.equalsIgnoreCase("")) {
					TextView tv = (TextView) findViewById(R.id.adressedetailsName);
					tv.setText(veranstNamem);
					hasAddress = true;
				}
				// Zip and city are shown together only when both are non-empty, e.g. "12345" and
				// "Town" give "12345 Town".
				if (!veranstZipm.equalsIgnoreCase("") && !veranstCitym.equalsIgnoreCase("")) {
					TextView tv = (TextView) findViewById(R.id.adressedetailsZip);
					tv.setText(veranstZipm + " " + veranstCitym);
					hasAddress = true;
				}
				if (!veranstStreetm.equalsIgnoreCase("")) {
					TextView tv = (TextView) findViewById(R.id.adressedetailsStreet);
					tv.setText(veranstStreetm);
					hasAddress = true;
				}

				if (!veranstFaxm.equalsIgnoreCase("")) {
					TextView tv = (TextView) findViewById(R.id.adressedetailsFax);
					// Slashes are stripped from the number, e.g. "0123/456" becomes "Fax:
					// 0123456".
					tv.setText("Fax: " + veranstFaxm.replace("/", ""));
					hasAddress = true;
				}
				if (!veranstPhonem.equalsIgnoreCase("")) {
					TextView tv = (TextView) findViewById(R.id.tel);
					tv.setText(veranstPhonem.replace("/", ""));
					tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.phone_icon), null, null, null);
					// Linkify turns the number into a tappable phone link; the same is done for
					// mail and web links below.
					Linkify.addLinks(tv, Linkify.PHONE_NUMBERS);
					hasAddress = true;
				}
				if (!veranstEmailm.equalsIgnoreCase("")) {
					TextView tv = (TextView) findViewById(R.id.mail);
					tv.setText(veranstEmailm);
					tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mail_icon), null, null, null);
					Linkify.addLinks(tv, Linkify.EMAIL_ADDRESSES);
					hasAddress = true;
				} else {
					TextView tv = (TextView) findViewById(R.id.mail);
					tv.setVisibility(View.GONE);
				}

				if (!veranstUrlWWWm.equalsIgnoreCase("")) {
					TextView tv = (TextView) findViewById(R.id.www);
					tv.setText(veranstUrlWWWm);
					tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.www_icon), null, null, null);
					Linkify.addLinks(tv, Linkify.WEB_URLS);
					hasAddress = true;
				}

				JSONObject jObject2;
				// The same first results element is kept here so the advisor array can be read
				// from it.
				jObject2 = jObject.getJSONArray("results").getJSONObject(0);
				// An offer without an advisor array is shown without the advisor section.
				JSONArray advisor = jObject2.optJSONArray("advisor");
				LinearLayout llAdvisorContent = (LinearLayout) findViewById(R.id.llAdvisorContent);
				// 2 Ansprechpartner maximal
				boolean hasAdvisor = false;
				// At most two advisors are shown; the null check ends the loop at once when the
				// advisor array is absent.
				for (int i = 0; advisor != null && i < advisor.length() && i < 2; i++) {
					// View.inflate attaches a new advisor row to llAdvisorContent and returns the
					// container, so the row is fetched back by its index i.
					View.inflate(this, R.layout.advisor, llAdvisorContent);
					View view = llAdvisorContent.getChildAt(i);

					// Layoutelemente des Kinderlayouts
					TextView firstAndLastName = (TextView) view.findViewById(R.id.advisor_firstAndLastName);
					TextView codeAndCity = (TextView) view.findViewById(R.id.advisor_codeAndCity);
					TextView street = (TextView) view.findViewById(R.id.advisor_street);
					TextView fax = (TextView) view.findViewById(R.id.advisor_fax);
					TextView tel = (TextView) view.findViewById(R.id.advisor_tel);
					TextView mail = (TextView) view.findViewById(R.id.advisor_mail);
					ImageView picture = (ImageView) view.findViewById(R.id.advisor_picture);

					// Strings
					String firstnamem = jObject.getJSONArray("results").getJSONObject(0).getJSONArray("advisor").getJSONObject(i).getString("firstname");
					String lastnamem = jObject.getJSONArray("results").getJSONObject(0).getJSONArray("advisor").getJSONObject(i).getString("lastname");
					String phonem = jObject.getJSONArray("results").getJSONObject(0).getJSONArray("advisor").getJSONObject(i).getString("phone");
					String faxm = jObject.getJSONArray("results").getJSONObject(0).getJSONArray("advisor").getJSONObject(i).getString("fax");
					String emailm = jObject.getJSONArray("results").getJSONObject(0).getJSONArray("advisor").getJSONObject(i).getString("email");
					String picturem = jObject.getJSONArray("results").getJSONObject(0).getJSONArray("advisor").getJSONObject(i).getString("picture");

					// Es wurden Informationen zum jSonetc. erhalten.
					if (firstnamem.length() > 0 || lastnamem.length() > 0 || phonem.length() > 0 || faxm.length() > 0 || emailm.length() > 0 || picturem.length() > 0) {
						hasAdvisor = true;
						// The advisor rows reuse the offer's zip, city and street rather than
						// values from the advisor object; with only a zip, e.g. "12345", the text
						// is "12345 " with a trailing space.
						if (veranstCitym.length() > 0 || veranstZipm.length() > 0) {
							codeAndCity.setText(veranstZipm + " " + veranstCitym);
						} else {
							codeAndCity.setVisibility(View.GONE);
						}
						// Firstname & lastname
						if (firstnamem.length() > 0 || lastnamem.length() > 0) {
							firstAndLastName.setText(firstnamem + " " + lastnamem);
						} else {
							firstAndLastName.setVisibility(View.GONE);
						}
						// Street
						if (veranstStreetm.length() > 0) {
							street.setText(veranstStreetm);
						} else {
							street.setVisibility(View.GONE);
						}
						// Fax
						if (!faxm.equals("")) {
							// Slashes are removed here with replaceAll, giving the same result as
							// replace for a plain "/" pattern.
							fax.setText("Fax : " + faxm.replaceAll("/", ""));
						} else {
							fax.setVisibility(View.GONE);
						}
						// Tel
						if (phonem.length() > 0) {
							tel.setText(phonem.replaceAll("/", ""));
							tel.setGravity(Gravity.CENTER_VERTICAL);
							tel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.phone_icon), null, null, null);
							Linkify.addLinks(tel, Linkify.PHONE_NUMBERS);
						} else {
							tel.setVisibility(View.GONE);
						}
						// Mail
						Log.i(CLASS, "TEST == ," + emailm + ",");
						if (emailm.length() > 0) {
							// Mail
							mail.setText(emailm);
							mail.setGravity(Gravity.CENTER_VERTICAL);
							mail.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mail_icon), null, null, null);
							Linkify.addLinks(mail, Linkify.EMAIL_ADDRESSES);
						} else {
							mail.setVisibility(View.GONE);
						}

						// The picture value is handed to MyDRKUtils together with the row's
						// ImageView, even when that value is empty.
						MyDRKUtils.downloadBitmap(picturem, picture);
					}
				}
				// Es existiert keiner der Ansprechparter in den JSON Daten
				// deshalb
				// wird headline und Inhalt entfernt
				if (hasAdvisor == false) {
					View txtView = findViewById(R.id.ansprechspartnerHeadline);
					txtView.setVisibility(View.GONE);
					LinearLayout layout = (LinearLayout) findViewById(R.id.llAdvisorContent);
					layout.setVisibility(View.GONE);
				}

				// Without any address field, both the address headline and its details container
				// are hidden.
				if (hasAddress == false) {
					View adressDetailsHeadline = findViewById(R.id.adressedetailsHeadline);
					adressDetailsHeadline.setVisibility(View.GONE);
					LinearLayout llAdressDetails = (LinearLayout) findViewById(R.id.llAdressDetails);
					llAdressDetails.setVisibility(View.GONE);
				} else {
					// Wenn die Adress Daten existieren aber kein Ansprechspartner dann soll das Adresslayout hinter dem Kopflayout gebracht werden
					if (hasAdvisor == false) {
						// Removing both views and re-adding them at index 1, details first and
						// then headline, leaves the headline at index 1 and the details at index
						// 2, directly after llTopView's first child.
						LinearLayout adressdetailsHeadlinell = (LinearLayout) findViewById(R.id.adressdetailsHeadlinell);
						LinearLayout llAdressDetails = (LinearLayout) findViewById(R.id.llAdressDetails);

						llAdressDetails.setVisibility(View.VISIBLE);
						LinearLayout llTopView = (LinearLayout) findViewById(R.id.llTopView);
						llTopView.removeView(adressdetailsHeadlinell);
						llTopView.removeView(llAdressDetails);
						llTopView.addView(llAdressDetails, 1);
						llTopView.addView(adressdetailsHeadlinell, 1);

					}
				}
				llAdvisorContent.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Posting to the main looper defers the cancel until onCreate has returned and the
		// messages queued before it have run.
		Handler progressHandler = new Handler(Looper.getMainLooper());
		progressHandler.post(new Runnable() {
		  public void run() {
			  pd.cancel();
		  }
		});
	}

		/**
		 * Builds the getofferdetail URL from the ticket and offer id, runs a blocking GET and
		 * returns the body as one string with line breaks removed. On a protocol or I/O failure it
		 * returns what was read so far, which can be empty, and onCreate then fails at the JSON
		 * parse.
		 */
		public static String readGetOfferDetail(String ticket, String offerid) {

			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(
					MyDRKUtils.WEBSERVICE_URL + "/json/getofferdetail?"
							+ "ticket="
							+ ticket
							+ "&offerid="
							+ offerid
							);

			try {
				InputStream content = client.execute(httpGet).getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content, "UTF-8"));
				String line;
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
		 * Each headline click flips its section between VISIBLE and GONE, with INVISIBLE counted
		 * as hidden, and swaps the headline text between the shrink and exp strings; the cost and
		 * misc cases change only the body view. The first three cases cast v to TextView, so those
		 * ids must belong to TextViews. Unknown ids only trigger the redraw at the end.
		 */
		public void onClick(View v) {
	
			
			LinearLayout llTopView = (LinearLayout) findViewById(R.id.llTopView);
			// Wenn vom Layout die Textfelder "Beschreibung", "Ihre Ansprechspartner" & "Adressdetails" betätigt wurden
			// passiert der Klick mit dem Texvier
			switch (v.getId()) {
			case R.id.adressedetailsHeadline:
				// Adressdetails
				LinearLayout llAdressDetails = (LinearLayout) findViewById(R.id.llAdressDetails);
				if (llAdressDetails.getVisibility() == View.INVISIBLE || llAdressDetails.getVisibility() == View.GONE) {
					((TextView) v).setText(getString(R.string.adressedetails_shrink));
					llAdressDetails.setVisibility(LinearLayout.VISIBLE);
				} else {
					((TextView) v).setText(getString(R.string.adressedetails_exp));
					llAdressDetails.setVisibility(LinearLayout.GONE);
				}
				break;
				// Ansprechpartner
			case R.id.ansprechspartnerHeadline:
				LinearLayout llAnsprechpartner = (LinearLayout) findViewById(R.id.llAdvisorContent);
				if (llAnsprechpartner.getVisibility() == View.INVISIBLE || llAnsprechpartner.getVisibility() == View.GONE) {
					((TextView) v).setText(getString(R.string.ihre_ansprechspartner_shrink));
					llAnsprechpartner.setVisibility(LinearLayout.VISIBLE);
				} else {
					((TextView) v).setText(getString(R.string.ihre_ansprechspartner_exp));
					llAnsprechpartner.setVisibility(LinearLayout.GONE);
				}
				break;
			case R.id.beschreibungHeadline:
				// Beschreibung
				LinearLayout llBeschreibung = (LinearLayout) findViewById(R.id.llBeschreibung);
				if (llBeschreibung.getVisibility() == View.INVISIBLE || llBeschreibung.getVisibility() == View.GONE) {
					((TextView) v).setText(getString(R.string.beschreibung_shrink));
					llBeschreibung.setVisibility(LinearLayout.VISIBLE);
				} else {
					((TextView) v).setText(getString(R.string.beschreibung_exp));
					llBeschreibung.setVisibility(LinearLayout.GONE);
				}
				break;

			case R.id.kostenText:

				TextView kostenTextView = (TextView) findViewById(R.id.kosten);
				if (kostenTextView.getVisibility() == View.INVISIBLE || kostenTextView.getVisibility() == View.GONE) {
					kostenTextView.setVisibility(View.VISIBLE);
				} else {
					kostenTextView.setVisibility(View.GONE);
				}

				break;

			case R.id.miscText:

				TextView miscTextView = (TextView) findViewById(R.id.misc);
				if (miscTextView.getVisibility() == View.INVISIBLE || miscTextView.getVisibility() == View.GONE) {
					miscTextView.setVisibility(View.VISIBLE);
				} else {
					miscTextView.setVisibility(View.GONE);
				}

				break;
			}

			// Redraws the top layout after any visibility change made above.
			llTopView.invalidate();
		}

		/**
		 * Bottom bar handler: home brings MainActivity to the front with FLAG_ACTIVITY_CLEAR_TOP,
		 * so activities above an existing MainActivity in the task are finished; back closes this
		 * screen; the other buttons open their screens on top of it.
		 */
		public void bottomMenu(View v) {
			switch (v.getId()) {
			case R.id.home:
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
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
