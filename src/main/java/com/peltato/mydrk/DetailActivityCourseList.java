/*
 * Shows the details of one course event. onCreate takes a course event ID and a ticket from the
 * launching intent's extras and fetches a JSON document through readGetCourseDetail. It then fills
 * the advisor, description, cost, miscellaneous, dates and venue sections of the detail_courselist
 * layout from results[0].course, hiding each section whose data is empty. onClick opens and closes
 * sections from their headline views, and bottomMenu dispatches the bottom bar. A progress dialog
 * is shown before loading and is cancelled by a message posted at the very end of onCreate, which
 * runs whether or not loading threw.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single course event. All of its data is read once in onCreate; after that, only
 * the visibility of the views changes.
 */
public class DetailActivityCourseList extends Activity {
    
    /**
     * Log-Message shortcut for debugging.
     */
    private static final String CLASS = DetailActivityCourseList.class.getSimpleName();
    
    private TextView url;
    
    private String courseURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_courselist);

        // permitAll lets readGetCourseDetail make its HTTP request on this UI thread without
        // StrictMode rejecting it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        // The dialog opens before the request and parsing below. The Runnable posted at the end of
        // onCreate closes it, and that post runs even when the try block fails.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();
        
        // Any exception from the extras, the HTTP body or the JSON parsing jumps to the single
        // catch below. The layout then keeps whatever had been filled in before the failing step.
        try {
            
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // Holt sich aus dem Bundle die Kurs-ID und das Ticket
                String kursId = b.getString("offerID");
                String ticket = b.getString("offerTicket");
                // On a network error readGetCourseDetail returns the text read so far, which may
                // be empty. new JSONObject("") then throws a JSONException, so the screen stays
                // unfilled.
                String data = readGetCourseDetail(ticket, kursId);
                JSONObject root = new JSONObject(data);
                
                
                JSONArray results = root.getJSONArray("results");
                // Only the first result is used. An empty results array makes getJSONObject(0)
                // throw, which leads to the catch block.
                JSONObject firstResult = results.getJSONObject(0);
                final JSONObject course = firstResult.getJSONObject("course");
                
                
                String courseName = course.getString("coursename");
                String courseZip = course.getString("coursezip");
                String courseCity = course.getString("coursecity");
                String courseStreet = course.getString("coursestreet");
                String courseFax = course.getString("coursefax");
                String coursePhone = course.getString("coursephone");
                String courseEmail = course.getString("courseemail");
                String courseTypurl = course.getString("coursetypurl");
                
                // A course without an advisor array is shown without the advisor section.
                JSONArray advisors = course.optJSONArray("advisors");
                // Becomes true as soon as one advisor has any non-empty field. Further down, the
                // flag decides whether the advisor headline is hidden and whether the venue
                // section is moved up and opened.
                boolean advisorBereichEinfuegen = false;
                
                /*
                 * Ansprechspartner
                 */
                 LinearLayout advisorLayout = (LinearLayout) findViewById(R.id.llAdvisorContent);
                 
                 // Befuellen des Elements ansprechspartner
                 for (int i = 0; advisors != null && (i < advisors.length()) && (i < 2); i++) {                 
                   // The i < 2 bound shows at most the first two advisors. View.inflate with a
                   // parent appends the advisor layout to llAdvisorContent, so getChildAt(i) is
                   // the block just added. That holds only while the container has no other
                   // children.
                   View.inflate(this, R.layout.advisor, advisorLayout);
                   View view = advisorLayout.getChildAt(i);
                   
                   //Layout
                   TextView tv_advisor_name = (TextView) view.findViewById(R.id.advisor_firstAndLastName);
                   TextView tv_advisor_codeAndCity = (TextView) view.findViewById(R.id.advisor_codeAndCity);
                   TextView tv_advisor_street = (TextView) view.findViewById(R.id.advisor_street);
                   TextView tv_advisor_fax = (TextView) view.findViewById(R.id.advisor_fax);
                   TextView tv_advisor_tel = (TextView) view.findViewById(R.id.advisor_tel);
                   TextView tv_advisor_mail = (TextView) view.findViewById(R.id.advisor_mail);
                   ImageView iv_advisor_picture = (ImageView) view.findViewById(R.id.advisor_picture);
                     
                   //Daten
                   String firstname = advisors.getJSONObject(i).getString("firstname");
                   String lastname = advisors.getJSONObject(i).getString("lastname");
                   String tel = advisors.getJSONObject(i).getString("phone");
                   String fax = advisors.getJSONObject(i).getString("fax");
                   String mail = advisors.getJSONObject(i).getString("email");
                   String bildURL = advisors.getJSONObject(i).getString("picture");                
                   
                   /*
                    * Wenn weder ein Name noch irgendwelche Kontaktdaten angegeben wurden, so soll die Rubrik leer bleiben.
                    */
	               if(firstname.length() > 0 || lastname.length() > 0 || tel.length() > 0 || fax.length() > 0 || mail.length() > 0 || bildURL.length() > 0)
	               {
	            	   // The address lines inside an advisor block are filled from the
	            	   // course-level zip, city and street, not from the advisor object.
	            	   advisorBereichEinfuegen= true;
	            	   // Wenn Zip und Stadt nicht angegeben werden, wird das Label ausgeblendet
	                   if(courseZip.length() <= 0 && courseCity.length() <= 0)
	                   {
	                     tv_advisor_codeAndCity.setVisibility(View.GONE);
	                   }
	                   else
	                   {
	                     // Zip or city alone is enough to show this line. With zip "12345" and an
	                     // empty city, the text is "12345 " with a trailing space.
	                     tv_advisor_codeAndCity.setText(courseZip + " " + courseCity);
	                   }
	      
	      
	                   // Wenn weder Vor- noch Nachname angegeben wurde, wird das Label ausgeblendet
	                   if(firstname.length() > 0 || lastname.length() > 0)
	                   {
	                     // With only a last name, the text begins with a space, for example "
	                     // Meier".
	                     tv_advisor_name.setText(firstname + " " + lastname);
	                   }
	                   else
	                   {
	                     tv_advisor_name.setVisibility(View.GONE);
	                   }
	      
	      
	                   // Wenn keine Strasse angegeben wurde, wird das Label ausgeblendet
	                   if(courseStreet.length() > 0)
	                   {
	                     tv_advisor_street.setText(courseStreet);
	                   }
	                   else
	                   {
	                     tv_advisor_street.setVisibility(View.GONE);
	                   }
	      
	      
	                   // Wenn kein Fax angegeben wurde, wird das Label ausgeblendet
	                   if(!fax.equals(""))
	                   {
	                     // replaceAll treats "/" as a regex, but the slash has no special meaning
	                     // there, so every slash is simply removed. For example, "0221/123456"
	                     // becomes "0221123456".
	                     tv_advisor_fax.setText("Fax : " + fax.replaceAll("/", ""));
	                   }
	                   else
	                   {
	                     tv_advisor_fax.setVisibility(View.GONE);
	                   }
	      
	      
	                   // Wenn keine Telefonnummer angegeben wurde, wird das Label ausgeblendet
	                   if(tel.length() > 0)
	                   {
	                     tv_advisor_tel.setText(tel.replaceAll("/", ""));
	                     tv_advisor_tel.setGravity(Gravity.CENTER_VERTICAL);
	                     tv_advisor_tel.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.phone_icon), null, null, null);
	                     // Linkify runs after the slashes are removed, so the digit run it sees is
	                     // unbroken and becomes a dialable link.
	                     Linkify.addLinks(tv_advisor_tel, Linkify.PHONE_NUMBERS);
	                   }
	                   else
	                   {
	                     tv_advisor_tel.setVisibility(View.GONE);
	                   }
	      
	      
	                   /*
	                    *  Wenn keine Mailadresse angegeben wurde, wird das Label ausgeblendet
	                    */
	      
	                   Log.i(CLASS, "TEST == ," + mail +",");
	      
	                   if(mail.length() > 0)
	                   {
	                     tv_advisor_mail.setText(mail);
	                     tv_advisor_mail.setGravity(Gravity.CENTER_VERTICAL);
	                     tv_advisor_mail.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.mail_icon), null, null, null);
	                     Linkify.addLinks(tv_advisor_mail, Linkify.EMAIL_ADDRESSES);
	                   }
	                   else
	                   {
	                     tv_advisor_mail.setVisibility(View.GONE);
	                   }
	      
	      
	                   //Bild wird gesetzt bzw. geaendert
	                   MyDRKUtils.downloadBitmap(bildURL, iv_advisor_picture);
	               }
                 }/*Hier endet die for-Schleife für das Ansprechspartnerlayout*/
                 

                /*
                 * Wenn nur Anfangstext im Headlinetextview steht und ansonsten der Bereich leer ist, so soll das gesamte Feld (Headline und text) nach Möglichkeit nicht im entsprechenden Layout erscheinen.
                 */
                if(!advisorBereichEinfuegen)
                {
                	// Reached when no advisor had any data. Both the headline and its content
                	// container are hidden, so the section takes no space.
                	View advisorHeadline = findViewById(R.id.ansprechspartnerHeadline);
	
                	advisorHeadline.setVisibility(View.GONE);
	            	advisorLayout = (LinearLayout) findViewById(R.id.llAdvisorContent);
	            	advisorLayout.setVisibility(View.GONE);
                }
                	
                boolean hasBeschreibung = false;
                // org.json's getString turns a JSON null into the text "null". That is why the
                // check below treats "null" the same as an empty value.
                String courseBeschreibung = course.getString("coursedescription");

                // The comparison ignores case here, so "NULL" also counts as no description. The
                // cost and misc checks below use case-sensitive equals.
                if(courseBeschreibung.length() > 0 && !courseBeschreibung.equalsIgnoreCase("null")) {
                    hasBeschreibung = true;
                    // The course text is used as an HTML fragment. The meta tag and the html
                    // wrapper let the WebView decode the UTF-8 data.
                    String beschreibungsStr = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                            "<html>" + course.getString("coursedescription") + "</html>";
                    WebView wv_content = (WebView) findViewById(R.id.beschreibung);
                    // The base URL is null, so the description HTML is loaded with no origin to
                    // resolve relative links against.
                    wv_content.loadDataWithBaseURL(null,beschreibungsStr, "text/html", "UTF-8", null);
                    Log.i("Log", beschreibungsStr);
                }

                String courseKosten = course.getString("coursecosts");
                if(courseKosten.length() > 0 && !courseKosten.equals("null")) {
                    String kostenStr = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                            "<html>" + course.getString("coursecosts") + "</html>";
                    WebView wv_content = (WebView) findViewById(R.id.kosten);
                    wv_content.loadDataWithBaseURL(null,kostenStr, "text/html", "UTF-8", null);
                    View kostenLabel = findViewById(R.id.kostenText);
                    // This is the only place the cost label is made visible. Without costs it
                    // keeps whatever visibility the layout assigns.
                    kostenLabel.setVisibility(View.VISIBLE);
                }

                String courseMisc = course.getString("coursemisc");
                if(courseMisc.length() > 0 && !courseMisc.equals("null")) {
                    String miscStr = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                            "<html>" + course.getString("coursemisc") + "</html>";
                    WebView wv_content = (WebView) findViewById(R.id.misc);
                    wv_content.loadDataWithBaseURL(null, miscStr, "text/html", "UTF-8", null);
                    View miscLabel = findViewById(R.id.miscText);
                    // Same pattern as costs: the misc label is shown only when misc text exists.
                    miscLabel.setVisibility(View.VISIBLE);
                }

                /*
                 * Wenn keine Beschreibung vorhanden ist, soll die ganze Zeile dieses Bereichs verschwinden
                 */
                TextView beschreibungHeadline = (TextView) findViewById(R.id.beschreibungHeadline);
                // hasBeschreibung is set only when the description was non-empty and not "null".
                // This check hides the headline together with the content row.
                if(!hasBeschreibung){
                	beschreibungHeadline.setVisibility(View.GONE);
                	LinearLayout beschreibungLayout = (LinearLayout) findViewById(R.id.llBeschreibung);
                	beschreibungLayout.setVisibility(View.GONE);
                }

                String eventBezeichnung = course.getString("courseeventname");
                // One HTML page holds the event name in bold, a "Termin(e)" heading, every date on
                // its own line, the price with "€" appended, and the free places. For example, two
                // dates and price "25" give two date lines followed by "25€".
                StringBuffer sbTermine = new StringBuffer();
                sbTermine.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
                sbTermine.append("<html>");
                sbTermine.append("<b>");
                sbTermine.append(eventBezeichnung);
                sbTermine.append("<br><br>Termin(e)</b><br>");

                // Unlike the advisors, the coursedates array is required: getJSONArray throws if
                // the key is missing. An empty array just adds no date lines.
                JSONArray termine = course.getJSONArray("coursedates");
                for(int i=0; i < termine.length(); i++)
                {
                    JSONObject terminz = termine.getJSONObject(i);
                    String termin = terminz.getString("date");
                    sbTermine.append(termin).append("<br>");
                }

                String kurspreis = course.getString("courseeventprice");
                sbTermine.append("<br><b>Kosten</b><br>").append(kurspreis).append("€");

                // freie Plaetze; "-1" bedeutet unbegrenzt
                String plaetze = course.getString("courseeventfreeplaces");
                // "-1" is shown as "ja". Any other value, including "0", is shown as given. The
                // closing html tag is appended in both branches.
                if(!"-1".equals(plaetze)) {
                    sbTermine.append("<br><br><b>Freie Plätze</b><br>").append(plaetze).append("</html>");
                }
                else {
                    sbTermine.append("<br><br><b>Freie Plätze</b><br>ja</html>");
                }
                WebView wv_content = (WebView) findViewById(R.id.kursTerminWebview);
                wv_content.loadDataWithBaseURL(null,
                        sbTermine.toString(), "text/html", "UTF-8", null);

                View kursTerminLabel = findViewById(R.id.kursTerminText);
                // The dates label is made visible unconditionally once the dates page has been
                // built.
                kursTerminLabel.setVisibility(View.VISIBLE);
                
                //Anmelde-Button
                Button onlineAnmelden = (Button) findViewById(R.id.detailCourseListAnmeldenButton);
                // The registration URL is read when the button is clicked, not here. This uses the
                // course object captured as final by the anonymous listener.
                onlineAnmelden.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String registrationUrl = course.getString("courseeventregistration");
                                // ACTION_VIEW with the parsed URI lets the system pick an app that
                                // can open it. An empty or "null" value finds none.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(registrationUrl));
                                // If no installed app handles the URI, ActivityNotFoundException
                                // is caught below and only logged, so the click does nothing
                                // visible.
                                startActivity(intent);
                            }
                            catch (JSONException | ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                );
                
                // Room, zip, city and street come from the event fields. Fax, phone, mail and web
                // further down come from the course-level values read at the top.
                String courseEventRoomName = course.getString("courseeventroom");
                String courseEventZip = course.getString("courseeventzip");
                String courseEventCity = course.getString("courseeventcity");
                String courseEventStreet = course.getString("courseeventstreet");
                
                // Set by any one of the fields below that has content. It decides whether the
                // whole venue section is hidden. Only an empty string counts as absent here.
                boolean hasAddress = false;
                
                if (!courseEventRoomName.equalsIgnoreCase("")) {
                    TextView adressedetailsName = (TextView) findViewById(R.id.adressedetailsName);
                    adressedetailsName.setText(courseEventRoomName);
                    hasAddress = true;
                }
                
                // Zip and city must both be present here. The advisor block, by contrast, accepts
                // either one.
                if (!courseEventZip.equalsIgnoreCase("") && !courseEventCity.equalsIgnoreCase("")) {
                    TextView adressedetailsZip = (TextView) findViewById(R.id.adressedetailsZip);
                    adressedetailsZip.setText(courseEventZip + " " + courseEventCity);
                    hasAddress = true;
                }
                
                if (!courseEventStreet.equalsIgnoreCase("")) {
                    TextView adressedetailsStreet = (TextView) findViewById(R.id.adressedetailsStreet);
                    adressedetailsStreet.setText(courseEventStreet);
                    hasAddress = true;
                }
                
                if (!courseFax.equalsIgnoreCase("")) {
                    TextView adressedetailsFax = (TextView) findViewById(R.id.adressedetailsFax);
                    // String.replace is a literal replacement, not a regex, so it removes slashes
                    // the same way replaceAll does in the advisor block.
                    adressedetailsFax.setText("Fax: " + courseFax.replace("/", ""));
                    hasAddress = true;
                }
                
                if (!coursePhone.equalsIgnoreCase("")) {
                    TextView adressedetailsTel = (TextView) findViewById(R.id.tel);
                    adressedetailsTel.setText(coursePhone.replace("/", ""));
                    adressedetailsTel.setCompoundDrawablesWithIntrinsicBounds(
                        this.getResources().getDrawable(R.drawable.phone_icon), null, null, null);
                    // The phone number gets its icon and is linkified the same way as the advisor
                    // telephone number.
                    Linkify.addLinks(adressedetailsTel, Linkify.PHONE_NUMBERS);
                    hasAddress = true;
                }
                
                if (!courseEmail.equalsIgnoreCase("")) {
                    TextView adressedetailsMail = (TextView) findViewById(R.id.mail);
                    adressedetailsMail.setText(courseEmail);
                    adressedetailsMail.setCompoundDrawablesWithIntrinsicBounds(
                        this.getResources().getDrawable(R.drawable.mail_icon), null, null, null);
                    Linkify.addLinks(adressedetailsMail, Linkify.EMAIL_ADDRESSES);
                    hasAddress = true;
                }
                
                if (!courseTypurl.equalsIgnoreCase("")) {
                    TextView adressedetailsWWW = (TextView) findViewById(R.id.www);
                    adressedetailsWWW.setText(courseTypurl);
                    adressedetailsWWW.setCompoundDrawablesWithIntrinsicBounds(
                        this.getResources().getDrawable(R.drawable.www_icon), null, null, null);
                    // The course URL becomes a clickable web link.
                    Linkify.addLinks(adressedetailsWWW, Linkify.WEB_URLS);
                    hasAddress = true;
                }
                
                //
                // Falls es keine Kontaktdaten zu diesem Kurs gibt,
                // so soll die Rubrik komplett verschwinden
                //
                if(!hasAddress)
                {
                  // Reached when none of the seven venue and contact fields had content.
                  View adressdetailshl = findViewById(R.id.adressedetailsHeadline);
                  adressdetailshl.setVisibility(View.GONE);
                  
                  LinearLayout adressdetails = (LinearLayout) findViewById(R.id.llAdressDetails);
                  adressdetails.setVisibility(View.GONE);
                }
                // Anfangsdarstellung der Adressdetails
                else
                {
                  /*
                   * Ohne Ansprechspartner werden die Adressangaben aufgeklappt
                   * und weiter oben angezeigt
                   */
                  if(!advisorBereichEinfuegen)
                  {
                    // Reached when venue data exists but no advisor is shown. The venue headline
                    // and its details are moved up and opened in place of the missing advisor
                    // section.
                    LinearLayout oberesLayout = (LinearLayout) findViewById(R.id.adressdetailsHeadlinell);
                    LinearLayout unteresLayout = (LinearLayout) findViewById(R.id.llAdressDetails);
                    //Anzeigen
                    unteresLayout.setVisibility(View.VISIBLE);

                    LinearLayout gesamt = (LinearLayout) findViewById(R.id.llTopView);

                    //Das obere Layout wird wieder entfernt
                    gesamt.removeView(oberesLayout);
                    //Das untere Layout wird wieder entfernt
                    gesamt.removeView(unteresLayout);

                    // The details are inserted at index 1 first, then the headline at index 1,
                    // which pushes the details to 2. The result is headline at 1 and details at 2,
                    // right after the first child.
                    gesamt.addView(unteresLayout, 1);
                    gesamt.addView(oberesLayout, 1);

                  }

                }
                
                advisorLayout.invalidate();
                
                String latitude = course.getString("courseeventlatitude");
                String longitude = course.getString("courseeventlongitude");
                
            } // End bundle if-statement
        } catch(Exception e) {
            // The error is only printed. The activity stays open with whatever was filled before
            // the failure.
            e.printStackTrace();
        }
        // onCreate runs on the main thread, so this Runnable is queued and runs after onCreate
        // returns. That is after the layout work above.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pd.cancel();
                }
            } );
    }
    
    /**
     * Fetches the course event detail JSON with a blocking GET and returns the body as one string.
     * Lines are concatenated without separators, which is harmless for JSON because newlines
     * inside JSON strings are escaped. Callable from any class because it is static.
     */
    public static String readGetCourseDetail(String ticket, String id) {
        StringBuilder builder = new StringBuilder(); 

        HttpClient client = new DefaultHttpClient();
        // Ticket and ID are appended as given, so they must already be URL-safe. For example,
        // ticket "abc" and ID "42" give WEBSERVICE_URL +
        // "/json/getcoursedatedetail?ticket=abc&courseeventid=42".
        String url = MyDRKUtils.WEBSERVICE_URL + "/json/getcoursedatedetail?ticket=" + ticket + "&courseeventid=" + id;
        HttpGet httpGet = new HttpGet(url);
        try {
          InputStream content = client.execute(httpGet).getEntity().getContent();
          // The body is decoded as UTF-8 regardless of any charset the response declares.
          BufferedReader reader = new BufferedReader(new InputStreamReader(content, "UTF-8"));
          String line;
          while ((line = reader.readLine()) != null) {
            builder.append(line);
          }
        } catch (ClientProtocolException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
        // After a caught exception, this returns whatever was read before it, often an empty
        // string. The caller then fails while parsing that text.
        return builder.toString();
    }
    
    /**
     * Ermöglicht das ausklappen und zusammendrücken der Layouts über die vorhandenen Headline Labels.
     * 
     * @param view Already clicked view.
     */
    public void onClick(View view) {
    	// Receives the tapped view and toggles the section that belongs to its ID. INVISIBLE and
    	// GONE both count as closed. Opening sets VISIBLE and closing sets GONE, so a closed
    	// section frees its space. Unknown IDs fall through to the default case and only trigger
    	// the redraw request.
    	LinearLayout anchor = (LinearLayout) findViewById(R.id.llTopView);
    	
        switch(view.getId()) {
        case R.id.beschreibungHeadline:
        	LinearLayout beschreibungLayout = (LinearLayout) findViewById(R.id.llBeschreibung);
        	if(beschreibungLayout.getVisibility() == View.INVISIBLE || beschreibungLayout.getVisibility() == View.GONE) {
        		((TextView)view).setText(getString(R.string.beschreibung_shrink));
        		beschreibungLayout.setVisibility(View.VISIBLE);
        	}
        	else {
        		((TextView)view).setText(getString(R.string.beschreibung_exp));
        		beschreibungLayout.setVisibility(View.GONE);
        	}
        	break;
        case R.id.ansprechspartnerHeadline:
        	LinearLayout advisorLayout = (LinearLayout) findViewById(R.id.llAdvisorContent);
        	if(advisorLayout.getVisibility() == View.INVISIBLE || advisorLayout.getVisibility() == View.GONE) {
        		((TextView)view).setText(getString(R.string.ihre_ansprechspartner_shrink));
        		advisorLayout.setVisibility(View.VISIBLE);
        	}
        	else {
        		((TextView)view).setText(getString(R.string.ihre_ansprechspartner_exp));
        		advisorLayout.setVisibility(View.GONE);
        	}
        	break;
        case R.id.adressedetailsHeadline:
        	LinearLayout adressedetailsLayout = (LinearLayout) findViewById(R.id.llAdressDetails);
        	if(adressedetailsLayout.getVisibility() == View.INVISIBLE || adressedetailsLayout.getVisibility() == View.GONE) {
        		((TextView)view).setText(getString(R.string.ausbildungsortDetailsHeadline));
        		adressedetailsLayout.setVisibility(View.VISIBLE);
        	}
        	else {
        		((TextView)view).setText(getString(R.string.ausbildungsortDetailsHeadline));
        		adressedetailsLayout.setVisibility(View.GONE);
        	}
        	break;
        case R.id.miscText:
        	WebView miscWebView = (WebView) findViewById(R.id.misc);
        	if(miscWebView.getVisibility() == View.INVISIBLE || miscWebView.getVisibility() == View.GONE) {
        		miscWebView.setVisibility(View.VISIBLE);
        	}
        	else {
        		miscWebView.setVisibility(View.GONE);
        	}
        	break;
        case R.id.kostenText:
        	WebView kostenWebView = (WebView) findViewById(R.id.kosten);
        	if(kostenWebView.getVisibility() == View.INVISIBLE || kostenWebView.getVisibility() == View.GONE) {
        		kostenWebView.setVisibility(View.VISIBLE);
        	}
        	else {
        		kostenWebView.setVisibility(View.GONE);
        	}
        	break;
        case R.id.kursTerminText:
        	WebView kursTerminWebView = (WebView) findViewById(R.id.kursTerminWebview);
        	Button anmeldenButton = (Button) findViewById(R.id.detailCourseListAnmeldenButton);
        	// The dates page and the registration button open and close together, so registration
        	// is only offered while the dates are visible.
        	if(kursTerminWebView.getVisibility() == View.INVISIBLE || kursTerminWebView.getVisibility() == View.GONE) {
        		kursTerminWebView.setVisibility(View.VISIBLE);
        		anmeldenButton.setVisibility(View.VISIBLE);
        	}
        	else {
        		kursTerminWebView.setVisibility(View.GONE);
        		anmeldenButton.setVisibility(View.GONE);
        	}
        	break;
        default:
        	break;
        }
        // Invalidates the common parent so it redraws after a visibility change.
        anchor.invalidate();
    }
    
    /**
     * Dispatches the shared bottom bar by view ID. IDs not listed are ignored.
     */
    public void bottomMenu(View view) {
        switch(view.getId()) {
        case R.id.home: 
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
            // forward, and the activities above it, including this one, are closed instead of a
            // new copy being stacked.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            break;
        case R.id.back:
            // Back simply finishes this activity and returns to whatever started it.
            finish();
            break;
        case R.id.gps_ortung_id:
            startActivity(new Intent(DetailActivityCourseList.this, GPSOrtungActivity.class));
            break;
        case R.id.impressum:
          startActivity(new Intent(DetailActivityCourseList.this, ImpressumActivity.class));
          break;
        case R.id.datenschutz:
          startActivity(new Intent(DetailActivityCourseList.this, DatenschutzActivity.class));
          break;
        }
    }
}
