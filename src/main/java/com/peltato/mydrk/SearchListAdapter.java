/*
 * Builds every row of a result list in the constructor, one view per offer, and then hands those
 * same views to the ListView. Each row shows the distance and an escaped HTML block with
 * organisation, offer name and address. Both its button and a tap anywhere on the row open the
 * detail screen. Because the views are built once, getCount and getView reflect the entries as
 * they were at construction, and later changes to the list do not appear.
 */
package com.peltato.mydrk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.peltato.mydrk.model.OfferEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchListAdapter extends BaseAdapter {

	/**
	 * The results.
	 */
	private List<View> viewResults = new ArrayList<>(); // list of all our
														// currently
														// displayed views
	private List<OfferEntry> _entries;

	private Vibrator myVib;

	public SearchListAdapter(Context __context, List<OfferEntry> __searchresults, String __albumName)
			throws JSONException {
		this._entries = __searchresults;

		myVib = (Vibrator) __context.getSystemService(Context.VIBRATOR_SERVICE);

		// Each offer's values are copied into locals inside the loop, so each row's click
		// listeners keep that row's own ids.
		for (int i = 0; i < _entries.size(); i++) {
			final String offerTicket = _entries.get(i).getTicketId();
			final String offerID = _entries.get(i).getOfferId();
			// The literal text "null" becomes "". Every getter checked this way must return a
			// non-null string, since equals is called on its result.
			String offerOrganisation = _entries.get(i).getOrganisationname().equals("null") ? ""
					: _entries.get(i).getOrganisationname();
			String offerName = _entries.get(i).getOfferName().equals("null") ? ""
					: _entries.get(i).getOfferName();
			String offerZip = _entries.get(i).getOfferZip().equals("null") ? "" : _entries.get(i).getOfferZip();
			String offerCity = _entries.get(i).getOfferCity().equals("null") ? "" : _entries.get(i).getOfferCity();
			String offerStreet = _entries.get(i).getOfferStreet().equals("null") ? ""
					: _entries.get(i).getOfferStreet();
			String offerlatitude = _entries.get(i).getOfferlatitude().equals("null") ? ""
					: _entries.get(i).getOfferlatitude();
			String offerlongitude = _entries.get(i).getOfferlongitude().equals("null") ? ""
					: _entries.get(i).getOfferlongitude();
			Double distance = _entries.get(i).getDistance();

			final Context context = __context;

			LayoutInflater inflater = LayoutInflater.from(__context);
			// Inflated with no parent, since no ViewGroup is available at construction time.
			View view = inflater.inflate(R.layout.suchergebnis_list_item, null);

			TextView tv = (TextView) view.findViewById(R.id.suchergebnisEntfernung);
			// Printed with Double's own formatting and no rounding, e.g. 2.5 shows "2.5KM" and 3.0
			// shows "3.0KM".
			tv.setText(distance + "KM");

			if (tv.getText().length() != 0)
				tv.setVisibility(View.VISIBLE);

			WebView htmlListItem = (WebView) view.findViewById(R.id.suchergebnisListItem);

			// Escaping keeps characters such as < or & in the data as visible text in the WebView.
			String textFieldInput = "<b>" + TextUtils.htmlEncode(offerOrganisation) + "</b>" + "<br>"
					+ TextUtils.htmlEncode(offerName) + "<br>" + TextUtils.htmlEncode(offerZip) + " "
					+ TextUtils.htmlEncode(offerCity) + " " + TextUtils.htmlEncode(offerStreet);

			htmlListItem.loadDataWithBaseURL(null, textFieldInput, "text/html", "UTF-8", null);

			Button showDetailButton = (Button) view.findViewById(R.id.suchergebnisDetailsButton);
			showDetailButton.setVisibility(View.VISIBLE);

			showDetailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent detailActivity = new Intent(context, DetailActivity.class);
					Bundle dataBundle = new Bundle();
					dataBundle.putString("offerID", offerID);
					dataBundle.putString("offerTicket", offerTicket);
					detailActivity.putExtras(dataBundle);
					context.startActivity(detailActivity);

				}
			});

			// A tap anywhere on the row opens the same screen with the same extras as the details
			// button.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent detailActivity = new Intent(context, DetailActivity.class);
					Bundle dataBundle = new Bundle();
					dataBundle.putString("offerID", offerID);
					dataBundle.putString("offerTicket", offerTicket);
					detailActivity.putExtras(dataBundle);
					context.startActivity(detailActivity);

				}
			});
			
			
			view.setHapticFeedbackEnabled(true);

			// add joined view to the list of views to be displayed
			viewResults.add(view);

		}

	}

	@Override
	public int getCount() {
		// get the amount of views in the list
		return viewResults.size();

	}

	@Override
	public Object getItem(int position) {

		// get the item at position x in the list - this will be the view item

		return viewResults.get(position);
	}

	/**
	 * Returns the row view's own id rather than its position.
	 */
	@Override
	public long getItemId(int position) {
		// get the id for item at position x in the list - this is not same as
		// "count"
		return viewResults.get(position).getId();
	}

	/**
	 * convertView and parent are ignored and the prebuilt view for the position is returned each
	 * time, so a row keeps its state while scrolling.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		return viewResults.get(position);

	}

}
