/*
 * Shows one row per organisation from a JSON array. A tap hands that organisation's JSON object
 * back to OrtSuchergebnisActivity.selected together with the ticket. Rows are built once in the
 * constructor and served by position, ignoring convertView.
 */
package com.peltato.mydrk;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrtListIntermediateAdapter extends BaseAdapter {

	public List<View> views = new ArrayList<View>();
	public View v;
	public List<Item> allItems = new ArrayList<Item>();

	// Konstruktor
	public OrtListIntermediateAdapter(JSONArray jsonArray, final OrtSuchergebnisActivity ortSuchergebnisActivity, final String offerTicket) {

		views.clear();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				String organisationtyp = jsonArray.getJSONObject(i).getString("organisationtyp");
				String organisationname = jsonArray.getJSONObject(i).getString("organisationname");

				// Type "A" and name "B" give the row text "A B". _id is always 0 and the list is
				// never sorted, so row i stays at array index i.
				allItems.add(new Item(organisationtyp + " " + organisationname, 0));
			}

			for (int i = 0; i < allItems.size(); i++) {
				final Item item = allItems.get(i);

				final View view = View.inflate(ortSuchergebnisActivity, R.layout.ortsuchergebnis_list_item, null);

				view.setBackgroundDrawable(ortSuchergebnisActivity.getResources().getDrawable(R.drawable.background_gradient_no_stroke));
				((TextView) view.findViewById(R.id.suchergebnisListItem))
						.setText(Html.fromHtml(item._name));

				// Relies on that order: the listener gets the array object at the same index as
				// the row.
				view.setOnClickListener(new MyOnClickListener(ortSuchergebnisActivity, jsonArray.getJSONObject(i), offerTicket));
				views.add(view);
			}
		}
		catch (JSONException e) {
			// A missing type or name ends the first loop, so no rows are built and the list is
			// empty.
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

	/**
	 * Keeps the activity, the organisation object and the ticket for its row; a click does no
	 * network work itself and only calls selected on the UI thread.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private OrtSuchergebnisActivity ortSuchergebnisActivity;
		private JSONObject item;
		private String offerTicket;

		public MyOnClickListener(OrtSuchergebnisActivity ortSuchergebnisActivity, JSONObject item, String offerTicket) {

			this.ortSuchergebnisActivity = ortSuchergebnisActivity;
			this.item = item;
			this.offerTicket = offerTicket;
		}

		@Override
		public void onClick(View v) {
			ortSuchergebnisActivity.selected(item, offerTicket);
		}
	}
}
