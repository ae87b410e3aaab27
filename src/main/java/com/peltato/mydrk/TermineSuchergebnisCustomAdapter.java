/*
 * Renders the blood donation results, a list of maps with the keys "title" and "description", as
 * one WebView row per map. When the list is empty, the adapter still reports one row and fills it
 * with a no-results notice and no export button. Each filled row gets two listeners that hold its
 * position. A touch on the text opens DetailActivityBlutspendeList with the row's title and
 * description. The export button passes the same two values to CalenderHelper.calExportBlutspende.
 * Both listeners look up the row in the adapter's list when the event fires.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for Termine-List, receives data and fills rows
 */

public class TermineSuchergebnisCustomAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * List of HashMap<String, String> entries, read by position in getView and in both listeners.
	 */
	private List data;
	private LayoutInflater inflater = null;

	public TermineSuchergebnisCustomAdapter(Activity a, List d, Resources resLocal) {

		activity = a;
		data = d;
		// Layout Inflater for each row
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Returns 1 for an empty list so that getView is still called once and can show the notice
		// row.
		return data.size() > 0 ? data.size() : 1;
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row gets
		// its own WebView and listeners.
		View vi = inflater.inflate(R.layout.termine_list_item, null);

		// Keine Termine gefunden: eine Zeile mit Hinweis, ohne Export und ohne Detailseite
		if (data.size() <= 0) {
			WebView hint = (WebView) vi.findViewById(R.id.blutspendeListItemWebview);
			hint.loadDataWithBaseURL(null, "<div style=\"font-size:15px;\">Es wurden für die eingebenen Daten keine gültigen Suchergebnisse gefunden.</div>", "text/html", "UTF-8", null);
			hint.setBackgroundColor(Color.TRANSPARENT);
			vi.findViewById(R.id.blutspendeListItemExportButton).setVisibility(View.GONE);
			return vi;
		}

		// Reached only when data is non-empty, so position lies within 0 to size-1 as reported by
		// getCount.
		HashMap<String, String> item = (HashMap<String, String>) data.get(position);
		
		//Setting all values in listview
		WebView webview = (WebView) vi.findViewById(R.id.blutspendeListItemWebview);
		ImageButton exportButton = (ImageButton) vi.findViewById(R.id.blutspendeListItemExportButton);
		
		// Einen formatierten Label aus den RSS-Daten erstellen
		String blutspendeLabel = "<div style=\"font-size:15px;\"><b>" + item.get("title") + "</b></div>";
		String blutspendeDescription	= "<div style=\"font-size:12px\";>" + item.get("description") + "</div>";
		String html = blutspendeLabel + blutspendeDescription;

		webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		webview.setBackgroundColor(Color.TRANSPARENT);
		exportButton.setOnClickListener(new OnItemClickListener( position, activity ));
		webview.setOnTouchListener(new MyOnTouchListener( position, activity) );

		return vi;
	}

	//Öffnet bei Click auf den Blutspendetermin die Detail Seite
	private class MyOnTouchListener implements View.OnTouchListener {

		private int mPosition;
		private Activity activity;

		MyOnTouchListener(int mPosition, Activity activity) {
			this.mPosition = mPosition;
			this.activity = activity;
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Acts only when a touch on the row's WebView is lifted. Returning false leaves the
			// event unconsumed, so the WebView's own touch handling still runs.
			if(view.getId() == R.id.blutspendeListItemWebview && event.getAction() == MotionEvent.ACTION_UP) {
				HashMap<String, String> item = (HashMap<String, String>) data.get(mPosition);
				Intent detailIntent = new Intent(activity, DetailActivityBlutspendeList.class);					
				detailIntent.putExtra("title", item.get("title"));
				detailIntent.putExtra("description", item.get("description"));
				activity.startActivity(detailIntent);
			}
			return false;
		}
	}

	//Fügt den Blutspendetermin in den standard Kalender ein
	private class OnItemClickListener implements View.OnClickListener {           
		private int               mPosition;
		private Activity activity;
		
		OnItemClickListener(int position,Activity activity) {
			mPosition = position;
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {			
			// Reads the row at click time, so the export uses whatever the list holds at that
			// position when clicked.
			HashMap<String, String> item = (HashMap<String, String>) data.get(mPosition);
			CalenderHelper.calExportBlutspende(activity, item.get("title"), item.get("description"));
		}
	}  
}
