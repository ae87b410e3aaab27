/*
 * Turns a JSON array of offers into a ready-made list of row views, grouped under two counted
 * headers, and can put an organisation detail card in front of them. The constructor splits offers
 * of class D and E into two lists, sorts each, and inflates one view per item. Offer rows open
 * DetailActivity with the offer id and ticket. addMapView fills a separate layout from a detail
 * JSON object and inserts it at index 0. The adapter methods serve these prebuilt views by
 * position and ignore convertView, so views alone decides count, items and rows.
 */
package com.peltato.mydrk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrtListAdapter extends BaseAdapter {

	/**
	 * One inflated view per row, in display order; it is public and mutable, and getCount reports
	 * its size.
	 */
	public List<View> views = new ArrayList<View>();
	/**
	 * The view made by the latest addMapView call.
	 */
	public View v;
	/**
	 * Headers and offers in display order; headers carry _id -1.
	 */
	public List<Item> allItems = new ArrayList<Item>();

	// Konstruktor
	public OrtListAdapter(JSONArray jsonArray, final Context ortSuchergebnisActivity, final String offerTicket) {

		views.clear();
		List<Item> dlItems = new ArrayList<Item>();
		List<Item> obItems = new ArrayList<Item>();
		// The counts always equal the sizes of dlItems and obItems and are shown in the headers.
		int countDl = 0;
		int countOb = 0;

		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				// getString throws JSONException when offertypclass is missing, which ends the
				// whole loop; offers of any other class are read but appear in neither group.
				String offerTypeClass = jsonArray.getJSONObject(i).getString("offertypclass");

				// The match ignores case, so "d" counts the same as "D".
				if (offerTypeClass.equalsIgnoreCase("D")) {
					String offerID 		= jsonArray.getJSONObject(i).getString("offerid");
					// The bold tags are rendered later by Html.fromHtml; a D offer shows the
					// organisation name under its service, while an E offer shows the offer name.
					String nodeName 	= "<b>" + jsonArray.getJSONObject(i).getString("organisationname") + "</b>";
					String serviceName 	= jsonArray.getJSONObject(i).getString("offertypdescription");

					// Integer.valueOf parses offerid, e.g. "1234" becomes 1234; the number is
					// turned back into a string for DetailActivity.
					dlItems.add(new Item(serviceName + "<br>" + nodeName, Integer.valueOf(offerID)));
					countDl++;
				}

				if (offerTypeClass.equalsIgnoreCase("E")) {
					String offerID 		= jsonArray.getJSONObject(i).getString("offerid");
					String nodeName 	= "<b>" + jsonArray.getJSONObject(i).getString("offername") + "</b>";
					String serviceName 	= jsonArray.getJSONObject(i).getString("offertypdescription");

					obItems.add(new Item(serviceName + "<br>" + nodeName, Integer.valueOf(offerID)));
					countOb++;
				}

				// These values are discarded, so a missing key or a position that is no number
				// leaves the row in place.
				jsonArray.getJSONObject(i).optString("organisationname");
				String latitude 	= jsonArray.getJSONObject(i).optString("offerlatitude");
				String longitude 	= jsonArray.getJSONObject(i).optString("offerlongitude");
				
				try {
					Float.valueOf(latitude);
					Float.valueOf(longitude);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
			// Sorting compares the whole HTML string, so offers are ordered by service description
			// first and by name only when descriptions are equal. The comparison is
			// case-sensitive, so "Zahn" sorts before "alten". Headers are added only after
			// sorting, so they keep their places.
			Collections.sort(dlItems);
			Collections.sort(obItems);

			// Each group gets a header even when it is empty; with 3 D offers and none of class E
			// the headers read "Dienstleistungen (3)" and "Einrichtungen (0)".
			allItems.add(new Item("Dienstleistungen (" + countDl + ")", -1));
			allItems.addAll(dlItems);
			allItems.add(new Item("Einrichtungen (" + countOb + ")", -1));
			allItems.addAll(obItems);

			for (int i = 0; i < allItems.size(); i++) {
				final Item item = allItems.get(i);

				final View view = View.inflate(ortSuchergebnisActivity, R.layout.ortsuchergebnis_list_item, null);

				// -1 is the marker given to the two headers above.
				if (item._id == -1) {
					view.setBackgroundDrawable(ortSuchergebnisActivity.getResources().getDrawable(R.drawable.listviewheader));
					TextView name = (TextView) view.findViewById(R.id.suchergebnisListItem);
					// Header text is set plain, without Html.fromHtml, so it shows exactly as
					// given.
					name.setText(item._name);
					name.setTextColor(Color.WHITE);
					name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					views.add(view);
				}
				else {
					view.setBackgroundDrawable(ortSuchergebnisActivity.getResources().getDrawable(R.drawable.background_gradient_no_stroke));
					((TextView) view.findViewById(R.id.suchergebnisListItem))
							.setText(Html.fromHtml(item._name));

						// item is final per iteration, so each listener keeps its own offer id.
						view.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent detail = new Intent(ortSuchergebnisActivity, DetailActivity.class);

								Bundle bundle = new Bundle();
								// The "" prefix turns the int into a string, e.g. 1234 becomes
								// "1234".
								bundle.putString("offerID", "" + item._id);
								bundle.putString("offerTicket", offerTicket);

								detail.putExtras(bundle);
								ortSuchergebnisActivity.startActivity(detail);
						}
					});
					views.add(view);
				}
			}
		}
		catch (JSONException e) {
			// A JSON failure stops the build at that point; if it happens in the first loop, no
			// headers are added and the list stays empty.
			e.printStackTrace();
		}
	}

	/**
	 * Call this after the constructor, since it inserts in front of the rows already in views;
	 * every call adds another view at position 0.
	 */
	public void addMapView (final Context context , JSONObject myObject) {

		v = View.inflate(context, R.layout.ort_suchergebnis_map, null);

		views.add(0 , v);

		try {
			// Every key is read with getString, so a single missing key throws before any text is
			// set, and the card then stays at position 0 with its layout's own content.
			String organisationTyp 		= myObject.getJSONObject("results").getString("organisationtyp");
			String organisationName 	= myObject.getJSONObject("results").getString("organisationname");
			String organisationStreet 	= myObject.getJSONObject("results").getString("organisationstreet");
			String organisationZip 		= myObject.getJSONObject("results").getString("organisationzip");
			String organisationCity 	= myObject.getJSONObject("results").getString("organisationcity");
			String organisationFax 		= myObject.getJSONObject("results").getString("organisationfax");
			String organisationLat 		= myObject.getJSONObject("results").getString("organisationlatitude");
			String organisationLon 		= myObject.getJSONObject("results").getString("organisationlongitude");
			String organisationFon 		= myObject.getJSONObject("results").getString("organisationfon");
			String organisationEmail	= myObject.getJSONObject("results").getString("organisationemail");
			final String organisationURL	= myObject.getJSONObject("results").getString("organisationurl");

			try {
				// Parsed only as a check; the values are discarded, and a bad coordinate just logs
				// a stack trace.
				Float.valueOf(organisationLat);
				Float.valueOf(organisationLon);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// The type-and-name line is skipped only when both are empty; with an empty type and
			// the name "B" it shows " B" in bold.
			if (organisationTyp.equalsIgnoreCase("") && organisationName.equalsIgnoreCase("")) {
			}
			else {
				((TextView) v.findViewById(R.id.organisationTypAndName))
						.setText(Html.fromHtml("<b>" + organisationTyp + " " + organisationName + "</br>"));
			}

			if (organisationStreet.equalsIgnoreCase("")) {
			}
			else {
				((TextView) v.findViewById(R.id.organisationStreet)).setText(organisationStreet);
			}

			// An empty zip hides the city too, even when the city is set.
			if (organisationZip.equalsIgnoreCase("")) {
			}
			else {
				((TextView) v.findViewById(R.id.organisationZipCity)).setText(organisationZip + " " + organisationCity);
			}

			// Street and fax keep the layout's own content when empty, while phone, e-mail and
			// link are hidden below.
			if (organisationFax.equalsIgnoreCase("")) {
			}
			else {
				((TextView) v.findViewById(R.id.organisationFax)).setText(organisationFax);
			}

			if (organisationFon.equals("")) {
				((TextView) v.findViewById(R.id.organisationFon)).setVisibility(View.GONE);
			}
			else {
				((TextView) v.findViewById(R.id.organisationFon)).setText(organisationFon);
				// Linkify turns the number into a tappable tel: link.
				Linkify.addLinks(((TextView) v.findViewById(R.id.organisationFon)), Linkify.PHONE_NUMBERS);

			}
			if (organisationEmail.equals("")) {
				((TextView) v.findViewById(R.id.organisationEmail)).setVisibility(View.GONE);
			}
			else {
				((TextView) v.findViewById(R.id.organisationEmail))
						.setText(organisationEmail);
				Linkify.addLinks(
						((TextView) v.findViewById(R.id.organisationEmail)),
						Linkify.EMAIL_ADDRESSES);
			}
			if (organisationURL.equals("")) {
				((TextView) v.findViewById(R.id.organisationURL)).setVisibility(View.GONE);
			}
			else {
				final TextView url =
						((TextView) v.findViewById(R.id.organisationURL));
						// The link shows this fixed word instead of the address; the address is
						// used only when tapped.
						url.setText("Öffnen");
						url.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
						url.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// An address without a scheme, e.g. "www.drk.de", is opened as http.
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(organisationURL.contains("://") ? organisationURL : "http://" + organisationURL));
								context.startActivity(i);
							}
				});
		}

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the view's own id, not the position.
		return views.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position always gets the same prebuilt view.
		return views.get(position);
	}

	/**
	 * Sort key for offers; _id -1 marks a header, and any other value is the offer id sent to
	 * DetailActivity.
	 */
	private class Item implements Comparable<Item> {
		int _id;
		String _name;

		Item(String name, int id) {
			this._name = name;
			this._id = id;
		}
		@Override
		public int compareTo(Item item) {

			return _name.compareTo(item._name);
		}
	}
}
