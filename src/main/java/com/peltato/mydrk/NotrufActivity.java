/*
 * Shows a searchable list of phone numbers grouped under header rows, and lets the user call an
 * entry or open its details. A static list of NotrufNummer rows, some carrying NummerDetails, is
 * built once when the class loads. EmergencyAdapter turns every row into a view up front and keeps
 * those views in the same order as the rows, so a search can pick views by index. Typing in the
 * search field narrows the shown views by title. Tapping a number builds a call intent, which is
 * started at once or kept in currentIntent until the phone permission is granted; tapping the info
 * icon hands the row's NummerDetails to NotrufDetailActivity as a parcelable extra.
 */
package com.peltato.mydrk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltato.mydrk.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class NotrufActivity extends ListActivity {
    private final static String CLASS = NotrufActivity.class.getSimpleName();
    /**
     * Holds the optional contact data for one entry and travels inside an Intent extra under the
     * key "content", which NotrufDetailActivity reads back with getParcelableExtra.
     */
    static class NummerDetails implements Parcelable{
        private String info,street,code,city,tel,fax,email,www;
        public NummerDetails(String info, String street, String code, String city, String tel, String fax, String email, String www) {
            this.info = info;
            this.street = street;
            this.code = code;
            this.city = city;
            this.tel = tel;
            this.fax = fax;
            this.email = email;
            this.www = www;
        }
        public String getInfo() {
            return info;
        }
        public String getStreet() {
            return street;
        }
        public String getCode() {
            return code;
        }
        public String getCity() {
            return city;
        }
        public String getTel() {
            return tel;
        }
        public String getFax() {
            return fax;
        }
        public String getEmail() {
            return email;
        }
        public String getWww() {
            return www;
        }
        @Override
        public int describeContents() {
            return 8;
        }
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(info);
            out.writeString(street);
            out.writeString(code);
            out.writeString(city);
            out.writeString(tel);
            out.writeString(fax);
            out.writeString(email);
            out.writeString(www);
        }
        /**
         * Android finds this static CREATOR field by reflection when it rebuilds a NummerDetails
         * from a Parcel, so it must stay public, static and named CREATOR.
         */
        public final static Parcelable.Creator CREATOR = new Creator() {
            @Override
            public NummerDetails createFromParcel(Parcel parcel) {
                return new NummerDetails(parcel);
            }
            @Override
            public NummerDetails[] newArray(int i) {
                return new NummerDetails[i];
            }
        };
        /**
         * Used only by CREATOR; the fields are filled by readFromParcel and not by the
         * eight-string constructor.
         */
        public NummerDetails(Parcel in) {
            readFromParcel(in);
        }
        public void readFromParcel(Parcel in) {
            info = in.readString();
            street = in.readString();
            code = in.readString();
            city = in.readString();
            tel = in.readString();
            fax = in.readString();
            email = in.readString();
            www = in.readString();
        }
    }
    /**
     * One row of the list: either a header (isHeader true, empty numbers, null details) or a
     * dialable entry that may carry NummerDetails.
     */
    static class NotrufNummer {
        private boolean isHeader;
        private String title;
        /**
         * Text for display, which may contain spaces, such as "+49 228 23 00 23".
         */
        private String shownNumber;
        /**
         * Digits as they go into the tel: URI, without spaces; for the entry above this is
         * "+49228230023".
         */
        private String numberToDial;
        private NummerDetails details;
        public NotrufNummer(boolean isHeader, String title, String shownNumber, String numberToDial, NummerDetails details) {
            this.isHeader = isHeader;
            this.title = title;
            this.shownNumber = shownNumber;
            this.numberToDial = numberToDial;
            this.details = details;
        }
        public boolean isHeader() {
            return isHeader;
        }
        public String getTitle() {
            return title;
        }
        public String getShownNumber() {
            return shownNumber;
        }
        public String getNumberToDial() {
            return numberToDial;
        }
        public NummerDetails getDetails() {
            return details;
        }
        /**
         * Becomes the row text: a header shows only its title, an entry shows its title, then its
         * shown number on a second line, for example "Polizei\n110".
         */
        @Override
        public String toString() {
            if(isHeader)
                return String.format("%s", title);
            return String.format("%s\n%s", title, shownNumber);
        }
    }
    /**
     * Builds every row view once in the constructor and serves those same objects from getView,
     * ignoring convertView, so click listeners stay bound to their rows and no views are recycled.
     */
    private class EmergencyAdapter extends BaseAdapter {
        /**
         * The rows, in the same order as relatedViews; search depends on index i in both lists
         * meaning the same row.
         */
        List<NotrufNummer> nnList;
        List<View> relatedViews = new ArrayList<>();
        /**
         * The views currently shown: either relatedViews itself or a filtered list made by search.
         */
        List<View> usedView;
        /**
         * layout is inflated for entry rows and headerLayout for header rows; each must contain
         * the view ids looked up below.
         */
        public EmergencyAdapter(List<NotrufNummer> nnList, int layout, int headerLayout) {
            this.nnList = nnList;
            for (NotrufNummer nn: nnList) {
                LinearLayout line = new LinearLayout(NotrufActivity.this);
                if(nn.isHeader()){
                    // Each row gets its own LinearLayout container, so the ids found next belong
                    // to this row only.
                    LinearLayout.inflate(NotrufActivity.this, headerLayout, line);
                    TextView title = line.findViewById(R.id.notruf_header);
                    title.setText(nn.toString());
                } else{
                    LinearLayout.inflate(NotrufActivity.this, layout,line);
                    TextView title = line.findViewById(R.id.notruf_center_text);
                    ImageView image = line.findViewById(R.id.notruf_left_image);
                    final ImageView info = line.findViewById(R.id.notruf_right_info);
                    // INVISIBLE rather than GONE keeps the icon's space, so rows with and without
                    // details stay aligned; the icon still gets a click listener below.
                    if(nn.getDetails() == null)
                        info.setVisibility(View.INVISIBLE);
                    title.setText(nn.toString());
                    // One listener serves both the title and the left image, so tapping either
                    // places the call.
                    View.OnClickListener listener = new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:"+nn.getNumberToDial()));
                            // Kept in a field because, when the permission has to be asked for,
                            // the call is started later from onRequestPermissionsResult, which has
                            // no access to this row.
                            currentIntent = intent;
                            // Without the CALL_PHONE permission an ACTION_CALL intent cannot be
                            // started, so the request comes first and the call waits for the
                            // user's answer.
                            if (ContextCompat.checkSelfPermission(NotrufActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(NotrufActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_ACCESS_PHONE);
                            }
                            else {
                                startActivity(currentIntent);
                            }
                        }
                    };
                    title.setOnClickListener(listener);
                    image.setOnClickListener(listener);
                    info.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            Log.i(CLASS, "onClick()");
                            Intent intent = new Intent(NotrufActivity.this, NotrufDetailActivity.class);
                            intent.putExtra("content",nn.getDetails());
                            // Opens the detail screen without a transition; NotrufDetailActivity
                            // also suppresses the animation when it closes.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    });
                }
                // Added for header and entry rows alike, so relatedViews has exactly one view per
                // element of nnList.
                relatedViews.add(line);
            }
            // Both fields now point at the same list object; an empty search later restores this
            // reference, it does not copy it.
            this.usedView = relatedViews;
        }
        /**
         * Sets which views the adapter reports; the caller must then notify the list that the data
         * changed, as the text watcher in onCreate does.
         */
        public void search(String s) {
            Log.i(CLASS, "changing data : " + s);
            // An empty query shows every row again, headers included.
            if(s.equals("")) {
                usedView = relatedViews;
            }
            else {
                // A non-empty query drops all header rows and keeps entries whose title contains
                // the query, ignoring case; "bonn" keeps "Bonn", and "bundesweit" keeps both
                // "Bundesweit" entries, now without their headers. Numbers are not searched.
                usedView = new ArrayList<>();
                for (int i = 0 ; i < nnList.size() ; i++) {
                    NotrufNummer nn = nnList.get(i);
                    if (!nn.isHeader && nn.getTitle().toLowerCase().contains(s.toLowerCase())) {
                        // Picks the prebuilt view by the row's index, so the filtered list keeps
                        // the original order.
                        usedView.add(relatedViews.get(i));
                    }
                }
            }
        }
        @Override
        public int getCount() {
            return usedView.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the row's View, not its NotrufNummer.
            return usedView.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The position within the current, possibly filtered list, so an id does not stay with
            // the same row across searches.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Within range the prebuilt view is returned; otherwise a blank white View is made so
            // the list still gets a view.
            if(position < usedView.size())
                return usedView.get(position);
            View v = new View(NotrufActivity.this);
            v.setBackgroundColor(Color.WHITE);
            return v;
        }

    }

    /**
     * Shared by all instances of the activity and filled once by the static block below; every
     * header row precedes the entries shown beneath it in the list.
     */
    private static final List<NotrufNummer> notrufnummern = new ArrayList<>();
    static{
        // Header rows pass empty numbers and null details; only their title is shown.
        notrufnummern.add(new NotrufNummer(true, "Rettungsdienst", "","", null));
        notrufnummern.add(new NotrufNummer(false, "Euronotruf", "112","112",null));
        notrufnummern.add(new NotrufNummer(false, "Polizei", "110","110",null));
        notrufnummern.add(new NotrufNummer(false, "DRK Flugdienst", "+49 228 23 00 23","+49228230023",null));
        notrufnummern.add(new NotrufNummer(false, "Seenotrettung", "124124","124124",null));
        notrufnummern.add(new NotrufNummer(false, "BundesPolizei", "+49 800 6 888 000","+498006888000",null));
        notrufnummern.add(new NotrufNummer(true, "Giftnotrufe", "","",null));
        notrufnummern.add(new NotrufNummer(false, "Berlin", "+49 30 19 24 0","+493019240",new NummerDetails("" +
                "Giftnotruf der Charité Universitätsmedizin Berlin",
                "Orainienburger Str. 285",
                "13437",
                "Berlin",
                "+49 30 19 24 0 oder +49 30 30 68 6 711",
                "+49 30 30 686 799",
                "mail@giftnotruf.de",
                "http://www.giftnotruf.de")));
        notrufnummern.add(new NotrufNummer(false, "Bonn", "+49 228 19 24 0","+4922819240",new NummerDetails("" +
                "Informationszentrale gegen Vergiftungen Zentrum für Kinderheilkunde - Universitätsklinikum Bonn",
                "Adenaueralle 119",
                "53113",
                "Bonn",
                "+49 228 19 24 0 oder +49 228 28 7 3 32 11",
                "+49 30 30 686 799",
                "gizbn@ukb.uni-bonn.de",
                "http://www.giftzentrale-bonn.de")));
        notrufnummern.add(new NotrufNummer(false, "Erfurt", "+49 361 73 07 30","+49361730730",new NummerDetails("" +
                "Gemeinsames Giftinformationszentrum der Länder Mecklenburg-Vorpommern, Sachsen, Sachen-Anhalte und Thürigen (GGIZ)",
                "Nordhäuser Str.74",
                "99089",
                "Erfurt",
                "+49 361 73 07 30",
                "+49 30 30 68 67 99",
                "ggiz@ggiz-erfurt.de",
                "http://www.ggiz-erfurt.de")));
        notrufnummern.add(new NotrufNummer(false, "Freiburg", "+49 761 19 24 0","+4976119240",new NummerDetails("" +
                "Vergiftungs-Informations-Zentrale Freiburg (VIZ) Universitätsklinikum Freiburg - Zentrum für Kinderheilkunde und Jugendmedizin",
                "Mathildenstraße 1",
                "79106",
                "Freiburg",
                "+49 761 19 24 0",
                "+49 761 27 04 45 70",
                "giftinfo@uniklinik-freiburg.de",
                "http://www.giftberatung.de")));
        notrufnummern.add(new NotrufNummer(false, "Göttingen", "+49 551 19 24 0","+4955119240",new NummerDetails("" +
                "Giftinformationszentrum-Nord der Länder Bremen, Hamburg Niedersachsen und Schleswig-Holstein (GIZ-Nord) Universitätsmedizin Göttingen - Georg-August-Universität",
                "Robert-Koch-Str. 40",
                "37075",
                "Göttingen",
                "+49 551 19 24 0",
                "+49 551 38 31 80",
                "giznord@giz-nord.de",
                "http://www.giz-nord.de")));
        notrufnummern.add(new NotrufNummer(false, "Homsburg/Saar", "+49 6841 19 24 0","+49684119240",new NummerDetails("" +
                "Informations- und Behandlungszentrum für Vergiftungen Universitätsklinik für Kinder- und Jugendmedizin",
                "Gebäude 9",
                "66421",
                "Homburg/Saar",
                "+49 6841 19 24 0",
                "+49 6841 16 28 43 8",
                "giftberatung@uniklinikum-saarland.de",
                "http://www.uniklinikum-saarland.de/giftzentrale")));
        notrufnummern.add(new NotrufNummer(false, "Mainz", "+49 6131 19 24 0","+49613119240",new NummerDetails("" +
                "Giftinformationszentrum der Länder Rheinland-Pfalz und Hessen" +
                        " Klinische Toxikologie Universitätsmedizin der Johannes Gutenberg-Universität [JG|U]",
                "Langenbeckstr. 1",
                "55131",
                "Mainz",
                "+49 6131 19 24 0",
                "+49 6131 17 66 05",
                "giftinfo@giftinfo.uni-mainz.de",
                "http://www.giftinfo.uni-mainz.de")));
        notrufnummern.add(new NotrufNummer(false, "München", "+49 89 19 24 0","+498919240",new NummerDetails("" +
                "Giftnotruf München Toxikologische Abteilung der II. Medizinischen Klinik des Klinikums rechts der Isar - " +
                        "Technischen Universität München",
                "Ismaninger Str. 22",
                "81675",
                "MŸnchen",
                "+49 89 19 24 0",
                "+49 89 41 40 24 67",
                "tox@lrz.tum.de",
                "http://www.toxinfo.org")));
        // Entries whose details carry only the info text leave the remaining seven fields empty,
        // so the detail screen shows those labels with nothing after them.
        notrufnummern.add(new NotrufNummer(true,"Apothekennotruf", "","",null));
        notrufnummern.add(new NotrufNummer(false,"Bundesweit", "22833","22833",new NummerDetails(
                "Die Nummer für Handynutzer lautet 22 8 33. Damit könne deutschlandweit die nächste Apotheke angerufen werden. " +
                                "Der Anruf koste vom Handy aus maximal 69 Cent pro Minute. Zudem gebe es eine kostenfreie Nummer, die " +
                                "vom Festnetz erreichbar sei. Diese laute 0800 00 22 8 33.","","","","","","","")));
        notrufnummern.add(new NotrufNummer(true, "Bereitschaftsärzte", "","", null));
        notrufnummern.add(new NotrufNummer(false, "Bundesweit", "116117","116117",new NummerDetails(
                    "Unter der Nummer 116 117 erhalten Patienten dort" +
                            " außerhalb der regulären " +
                            "Sprechzeiten abends, an Feiertagen und am Wochenende ärztliche Hilfe. " +
                            "Die Rufnummer ist aus den Fest- und Mobilfunknetzen kostenfrei erreichbar und steht allen " +
                            "Kassen- und Privatpatienten zur Verfügung. " +
                            "\n\n Die bisherigen Telefonnummern für den allgemeinärztlichen Bereitschaftsdienst bleiben" +
                            " für eine bestimmte Übergangszeit bestehen. Bisher gab es bundesweit mehr als 1.000 verschiedene Rufnummern.",
                    "","","","","","","")));

        notrufnummern.add(new NotrufNummer(true,"Autopanne", "","",null));
        notrufnummern.add(new NotrufNummer(false,"ADAC", "+49 1802 222 222","+491802222222",null));
        notrufnummern.add(new NotrufNummer(false,"AvD", "+49 800 990 990 9","+498009909909",null));
        notrufnummern.add(new NotrufNummer(false,"ACE", "+49 1802 343 536","+491802343536",null));
        notrufnummern.add(new NotrufNummer(false,"ARCD", "+49 1802 232 527","+491802232527",null));

        notrufnummern.add(new NotrufNummer(true, "Kreditkarte", "","",null));
        notrufnummern.add(new NotrufNummer(false, "Zentrale Sperr-Notruf", "116116","116116",null));
        notrufnummern.add(new NotrufNummer(false, "EC-Karte", "+49 1805 021 021","+491805021021",null));
        notrufnummern.add(new NotrufNummer(false, "Visa", "+49 69 79201333", "+496979201333",null));
        notrufnummern.add(new NotrufNummer(false, "Mastercard / Eurocard", "+49 69 79331910","+496979331910",null));

        notrufnummern.add(new NotrufNummer(true, "Seelsorge", "","",null));
        notrufnummern.add(new NotrufNummer(false, "Telefonseelsorge", "+49 800 1110111","+498001110111",null));
        notrufnummern.add(new NotrufNummer(false, "Kinder- und Jugendtelefon", "+49 800 1110333","+498001110333",null));

    }
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the answer to the call permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_PHONE = 1177;
    private EditText et;
    private EmergencyAdapter ea;
    private LinearLayout main;
    private Button showAll;
    private Button info;
    /**
     * Set by the row click listener before any permission request, and read by
     * onRequestPermissionsResult once the permission is granted.
     */
    private Intent currentIntent = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notruf);
        // The adapter builds all row views here, so setContentView must run first; the row layouts
        // are inflated with this activity as context.
        ea = new EmergencyAdapter(notrufnummern, R.layout.notruf_list_item,R.layout.notruf_list_header);
        et = findViewById(R.id.searchBar);
        main = findViewById(R.id.notruf_main);
        showAll = findViewById(R.id.alleAnzeigen);
        info = findViewById(R.id.info);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; the whole current text is the query, not just the typed
                // character.
                ea.search(s.toString());
                // Makes the list drop and re-request its views, because getCount and getView now
                // read a different usedView.
                ea.notifyDataSetInvalidated();
                main.invalidate();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });
        showAll.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // Resets the filter first; clearing the field on the
                                           // next line fires onTextChanged, which repeats the same
                                           // empty search.
                                           ea.search("");
                                           ea.notifyDataSetInvalidated();
                                           et.setText("");
                                           main.invalidate();
                                       }
                                   }
        );
        info.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // The dialog can be dismissed with the back button or
                                           // by tapping outside it, since it is cancelable.
                                           AlertDialog alertDialog = new AlertDialog.Builder(NotrufActivity.this).setTitle(getString(R.string.keine_garantie)
                                           ).setCancelable(true).create();
                                           alertDialog.setMessage(getString(R.string.notruf_info));
                                           alertDialog.show();
                                       }
                                   }
        );

        // Hands the adapter to the list only after all listeners are set, so search and
        // invalidation always act on this same adapter.
        setListAdapter(ea);
        handleHidingKeyboard();
    }
    /**
     * Hides the soft keyboard whenever the user touches the main layout outside the search field.
     */
    private void handleHidingKeyboard() {
        LinearLayout layout = findViewById(R.id.notruf_main);
        layout.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftKeyboard(getApplicationContext(),v);
                // Returning false leaves the touch unconsumed, so the event is still handled as
                // normal after the keyboard is hidden.
                return false;
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Starts the ACTION_CALL intent stored by the row click listener; only the
                    // first result is checked because only CALL_PHONE was requested. If the user
                    // denies, the call is dropped silently.
                    startActivity(currentIntent);
                }
                return;
            }
        }
    }
    /**
     * Handles the bottom menu buttons by the id of the clicked view; a view with any other id does
     * nothing.
     */
    public void bottomMenu(View view){
        switch(view.getId()){
            case R.id.back:{
                finish();
                break;
            }
            case R.id.home:{
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                // If MainActivity is already in the task, the activities above it, this one
                // included, are finished and it comes back to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            case R.id.gps_ortung_id:{
                startActivity(new Intent(this,GPSOrtungActivity.class));
                break;
            }
            case R.id.datenschutz:{
                startActivity(new Intent(this,DatenschutzActivity.class));
                break;
            }
            case R.id.impressum:{
                startActivity(new Intent(this,ImpressumActivity.class));
                break;
            }
        }
    }

}
