/*
 * Shows the NummerDetails that NotrufActivity puts in the "content" extra: the info text in bold,
 * then street, code and city, phone, fax, e-mail and web address, each behind a label. Phone
 * numbers, e-mail and web addresses become tappable links through Linkify. The activity closes
 * without a transition, and its bottom menu works like the one in NotrufActivity.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NotrufDetailActivity extends Activity {
        private final static String CLASS = NotrufDetailActivity.class.getSimpleName();
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.notruf_detail);
            Log.i(CLASS, "Loading details");
            // Requires the "content" extra set by NotrufActivity; that screen offers the info
            // action only for rows that have details.
            NotrufActivity.NummerDetails details = getIntent().getParcelableExtra("content");
            TextView nDetailHeader = findViewById(R.id.nDetail_header);
            TextView nDetailStreet = findViewById(R.id.nDetail_street);
            TextView nDetailCodeCity = findViewById(R.id.nDetail_codeCity);
            TextView nDetailTel = findViewById(R.id.nDetail_tel);
            TextView nDetailFax = findViewById(R.id.nDetail_fax);
            TextView nDetailEmail = findViewById(R.id.nDetail_email);
            TextView nDetailWww = findViewById(R.id.nDetail_www);
            Button close = findViewById(R.id.nDetail_button);
            // The info text is wrapped in bold tags and parsed as HTML, then scanned for phone
            // numbers so a number inside the text can be tapped.
            nDetailHeader.setText(Html.fromHtml("<b>" + details.getInfo() + "</b>"));
            Linkify.addLinks(nDetailHeader, Linkify.PHONE_NUMBERS);

            nDetailStreet.setText(details.getStreet());
            // Code and city are joined with a single space; when both are empty, as for entries
            // with only an info text, the line holds just that space.
            nDetailCodeCity.setText(details.getCode() + " " + details.getCity());
            nDetailTel.setText("Tel: "+details.getTel());
            Linkify.addLinks(nDetailTel, Linkify.PHONE_NUMBERS);
            nDetailFax.setText("Fax: "+details.getFax());
            nDetailEmail.setText("Email : "+details.getEmail());
            Linkify.addLinks(nDetailEmail, Linkify.EMAIL_ADDRESSES);
            nDetailWww.setText("www: "+details.getWww());
            Linkify.addLinks(nDetailWww, Linkify.WEB_URLS);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Called right after finish so the exit plays with no animation, matching the
                    // no-animation flag used when this screen is opened.
                    overridePendingTransition(0,0);
                }
            });

            Log.i(CLASS, "Finished onCEreate()");
        }
    /**
     * Same menu handling as NotrufActivity.bottomMenu: back finishes, home brings MainActivity to
     * the front with FLAG_ACTIVITY_CLEAR_TOP, and the other ids each start their activity.
     */
    public void bottomMenu(View view){
        switch(view.getId()){
            case R.id.back:{
                finish();
                break;
            }
            case R.id.home:{
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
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
