/*
 * Turns a list of offer entries into ListView rows, inflating a new row on each getView call from
 * the entry at that position. Each row shows a rounded distance and an HTML block in a WebView
 * with date, address, cost and free places. It also has four buttons. Each button uses the row's
 * own values, captured when the row is built, to open the detail screen, the registration link or
 * the map screen, or to start the calendar export. getCount follows the size of the entry list, so
 * the list passed in at construction is read again on every call.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peltato.mydrk.model.OfferEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchCourseListAdapter extends BaseAdapter {

	/**
	 * The results.
	 */
	private List<View> viewResults = new ArrayList<>();
	/**
	 * Used to inflate rows and to start every activity launched from the buttons.
	 */
	private Context context;

	/**
	 * Shared with the caller; getView and the calendar listener read it by position each time, so
	 * an entry must stay at its index while a row built for it is on screen.
	 */
	private List<OfferEntry> _entries;

	private Vibrator myVib;

	/**
	 * Handed to each calendar listener for the export call.
	 */
	private Activity activity;

	public SearchCourseListAdapter(Context __context, List<OfferEntry> __searchresults, String __albumName,
			Activity activity) throws JSONException {

		this.activity = activity;
		this._entries = __searchresults;
		this.context = __context;

		myVib = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

	}

	@Override
	public int getCount() {
		// get the amount of entries in the list
		return _entries.size();

	}

	@Override
	public Object getItem(int position) {

		// get the item at position x in the list - this will be the view item

		return viewResults.get(position);
	}

	/**
	 * Row ids are plain positions, so they change if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		// get the id for item at position x in the list - this is not same as
		// "count"
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Ticket and offer ids skip the "null" text check, so the detail screen receives them
		// exactly as stored.
		String offerTicket = _entries.get(position).getTicketId();
		String offerID = _entries.get(position).getOfferId();
		String offerOrganisation = checkIfNull(_entries.get(position).getOrganisationname());
		String offerName = checkIfNull(_entries.get(position).getOfferName());
		String offerZip = checkIfNull(_entries.get(position).getOfferZip());
		String offerCity = checkIfNull(_entries.get(position).getOfferCity());
		String offerStreet = checkIfNull(_entries.get(position).getOfferStreet());
		String offerlatitude = _entries.get(position).getOfferlatitude();
		String offerlongitude = _entries.get(position).getOfferlongitude();
		double distance = _entries.get(position).getDistance();

		// Clamp first, then the int cast below truncates: 0.3 becomes 1.0 and shows "1 km", while
		// 4.8 shows "4 km", so no row reads "0 km".
		if (distance < 1.0) {
			distance = 1.0;
		}

		String offerEventDate = checkIfNull(_entries.get(position).getofferEventDate());
		String offerCosts = checkIfNull(_entries.get(position).getOfferCosts());
		String offerFreePlaces = checkIfNull(_entries.get(position).getOfferFreePlace());
		String offerRegistration = checkIfNull(_entries.get(position).getOfferRegistration());

		// An entry of "-1" is displayed as "ja"; any other value, including the empty string that
		// replaced "null", is displayed as is.
		if ("-1".equals(offerFreePlaces)) {
			offerFreePlaces = "ja";
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated against parent without attaching it, so the row gets the list's layout params;
		// the ListView adds the row itself.
		View view = inflater.inflate(R.layout.suchergebnis_course_list_item, parent, false);

		TextView tv = (TextView) view.findViewById(R.id.suchergebnisCourseEntfernung);
		// The text always ends in " km", so the check below always finds it non-empty and the
		// label is made visible.
		tv.setText((int) distance + " km");

		if (tv.getText().length() != 0)
			tv.setVisibility(View.VISIBLE);

		WebView htmlListItem = (WebView) view.findViewById(R.id.suchergebnisCourseListItem);

		// Every value is HTML-escaped before going into the markup, so characters such as < or &
		// in the data show as text instead of changing the layout; &#8364; is the euro sign.
		String textFieldInput = "<div style=\"font-size:13px;\">" + "<b>" + TextUtils.htmlEncode(offerEventDate) + "</b>" + "</div>"
				+ "<table><tr><td style=\"font-size:12px;\">" + TextUtils.htmlEncode(offerZip) + " "
				+ TextUtils.htmlEncode(offerCity) + "<br>" + TextUtils.htmlEncode(offerStreet)
				+ "</td>" + "<td style=\"font-size:12px\" width=\"90px\" valign=\"top\"> Kosten: " + TextUtils.htmlEncode(offerCosts) + " &#8364;"
				+ "<br>Freie Plätze: " + TextUtils.htmlEncode("-1".equals(offerFreePlaces) ? "ja" : offerFreePlaces) + "</td></tr></table>";

		// With a null base URL the markup has no base for relative links; declaring UTF-8 lets
		// characters such as the umlaut in "Plätze" display correctly.
		htmlListItem.loadDataWithBaseURL(null, textFieldInput, "text/html", "UTF-8", null);

		
		Button showTerminButton = (Button) view.findViewById(R.id.suchergebnisCourseListTerminDetailsButton);
		showTerminButton.setVisibility(View.VISIBLE);

		// The listener captures this row's offerID and offerTicket, so a click opens the details
		// of the offer this row was built for.
		showTerminButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent detailActivity = new Intent(context, DetailActivityCourseList.class);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("offerID", offerID);
				dataBundle.putString("offerTicket", offerTicket);
				detailActivity.putExtras(dataBundle);
				context.startActivity(detailActivity);

			}
		});
		
		
		Button showAnmeldenButton = (Button) view.findViewById(R.id.suchergebnisCourseListAnmeldenButton);
		showAnmeldenButton.setVisibility(View.VISIBLE);
		
		showAnmeldenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// The registration value is parsed as a URI unchanged. It is empty when the data
				// held the text "null", and then no app opens it.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(offerRegistration));
				// If no app can handle the intent, startActivity throws; the exception is only
				// logged and the click has no visible effect.
				try {
					context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		
		Button goToMapButton = (Button) view.findViewById(R.id.suchergebnisCourseListKarteAnzeigenButton);

		// Address parts and the raw latitude and longitude strings go to the map screen; latitude
		// and longitude are passed without the "null" text check.
		goToMapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mapIntent = new Intent(context, DetailKarteCourseListActivity.class);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("offerZip", offerZip);
				dataBundle.putString("offerCity", offerCity);
				dataBundle.putString("offerStreet", offerStreet);
				dataBundle.putString("latitude", offerlatitude);
				dataBundle.putString("longitude", offerlongitude);
				mapIntent.putExtras(dataBundle);
				context.startActivity(mapIntent);
			}
		});

		
		ImageButton calendarIcon = (ImageButton) view.findViewById(R.id.coursetermin_export_button);
		// A new listener per row, holding that row's position.
		calendarIcon.setOnClickListener(new OnItemClickListener(position, activity));
		
		view.setHapticFeedbackEnabled(true);

		return view;
	}

	/**
	 * Turns the literal text "null" into an empty string and returns any other value unchanged.
	 * The argument itself must not be null, since equals is called on it.
	 */
	private String checkIfNull(String __string) {
		return __string.equals("null") ? "" : __string;
	}

	/**
	 * Keeps a position rather than the entry, so the entry is looked up in _entries only when the
	 * icon is clicked.
	 */
	private class OnItemClickListener implements View.OnClickListener {
		private int mPosition;
		private Activity activity;

		OnItemClickListener(int position, Activity activity) {
			this.mPosition = position;
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			OfferEntry offerTermin = _entries.get(mPosition);
			CalenderHelper.calExportKurstermin(activity, offerTermin);
		}

	}
}
