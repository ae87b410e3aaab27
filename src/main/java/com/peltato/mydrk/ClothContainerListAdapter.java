/*
 * Adapts a list of cloth container entries to list rows. getView builds every row from scratch
 * with a distance label, an HTML summary in a WebView and a details button. If the container id is
 * above zero, the summary shows the container's address, note and district; otherwise it shows the
 * offer's address. The details button starts DetailActivityClothContainerList with the chosen id,
 * the ticket id and a flag saying which kind of id was sent.
 */
package com.peltato.mydrk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.peltato.mydrk.model.ClothContainerEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ClothContainerListAdapter extends BaseAdapter {
  /**
   * Held by reference, so the count and rows follow changes the caller makes to this same list.
   */
  private List<ClothContainerEntry> _entries;
  private Context context;
  private Vibrator myVib;

  /**
   * The context inflates rows and starts the detail activity without a new-task flag, so it should
   * be an Activity.
   */
  public ClothContainerListAdapter(Context context, List<ClothContainerEntry> entries, String filter) throws JSONException {
    _entries = entries;
    this.context = context;

    myVib = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
  }

  public int getCount() {
    return _entries.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the ClothContainerEntry at that position; getItemId returns the position itself.
    return _entries.get(position);
  }

@SuppressWarnings("deprecation")
public View getView(int position, View convertView, ViewGroup parent) {
    
    final String ticketID = _entries.get(position).getTicketId();
    final String offerID = _entries.get(position).getOfferId();
    final String containerID = _entries.get(position).getContainerId();
    Log.d("clothcontainer",position + "->" + containerID);
    final String offerName = checkIfNull(_entries.get(position).getOfferName());
    double distance = _entries.get(position).getDistance();
    // Distances below 1 show as 1. The int cast truncates, so 0.4 becomes "1 km" and 3.9 becomes
    // "3 km".
    if (distance < 1){
    	distance = 1;
    }
    final String containerLatitude = _entries.get(position).getContainerlatitude();
    final String containerLongitude = _entries.get(position).getContainerlongitude();
    final String offerLatitude = _entries.get(position).getOfferlatitude();
    final String offerLongitude = _entries.get(position).getOfferlongitude();
    final String containerCity = _entries.get(position).getContainerCity();
    final String containerZip = _entries.get(position).getContainerZip();
    final String containerStreet = _entries.get(position).getContainerStreet();
    final String containerNote = _entries.get(position).getContainerNote();
    final String containerDistrict = _entries.get(position).getContainerDistrict();
    final String offerZip = checkIfNull(_entries.get(position).getOfferZip());
    final String offerCity = checkIfNull(_entries.get(position).getOfferCity());
    final String offerStreet = checkIfNull(_entries.get(position).getOfferStreet());

    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View clothContainerListItem = vi.inflate(R.layout.suchergebnis_clothcontainer_list_item, null);
    
    
    TextView distanceTextView = (TextView) clothContainerListItem.findViewById(R.id.suchergebnisClothContainerEntfernung);
    distanceTextView.setText(((int) distance) + " km");
    // The text always ends in " km", so this condition always holds and the label is always shown.
    if (distanceTextView.getText().length() != 0){
    	distanceTextView.setVisibility(View.VISIBLE);
    }
    
    String infoText = null;
    // containerID must be numeric text, or parseInt throws. A value of 0 or less selects the offer
    // address branch.
    if (Integer.parseInt(containerID) > 0){
    		infoText = "<div style=\"font-size:13px;\"><b>"
               + htmlText(offerName)
               + "</b></div>"
               + "<table>"
               + "<tr><td style=\"font-size:12px;\">"
               + htmlText(containerStreet)
               + ", "
               + htmlText(containerZip)
               + " "
               + htmlText(containerCity)
               + "<br></td></tr>"
               + "<tr><td style=\"font-size:12px;\">"
               + htmlText(containerNote.length() > 0 ? (containerNote + (containerDistrict.length() > 0? ", " + containerDistrict: "")) :  containerDistrict)
               + "<br></td></tr>"
               + "</table>";
    }
    else {
    		infoText = "<div style=\"font-size:13px;\"><b>"
               + htmlText(offerName)
               + "</b></div>"
               + "<table>"
               + "<tr><td style=\"font-size:12px\";>"
               + htmlText(offerStreet)
               + ", "
               + htmlText(offerZip)
               + " "
               + htmlText(offerCity)
               + "<br></td></tr>"
               + "</table>";
    	}
    
    WebView wvg = (WebView) clothContainerListItem.findViewById(R.id.suchergebnisClothContainerListItem);
    // All entry text goes through htmlText, so characters such as < and & appear as text instead
    // of markup.
    wvg.loadDataWithBaseURL(null, infoText,"text/html", "UTF-8", null);
    
    final Button detailsButton = (Button) clothContainerListItem.findViewById(R.id.suchergebnisClothContainerListTerminDetailsButton);
    detailsButton.setVisibility(View.VISIBLE);
    detailsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          	
        Intent detailView = new Intent(context, DetailActivityClothContainerList.class);
        Bundle extras = new Bundle();
				// Both kinds of id travel under the key "offerID"; isContainer tells the detail
				// screen which one it received.
				extras.putString("offerID", (Integer.parseInt(containerID) > 0 ? containerID : offerID));
				extras.putString("offerTicket", ticketID);
				extras.putBoolean("isContainer", Integer.parseInt(containerID) > 0);
				detailView.putExtras(extras);
				context.startActivity(detailView);

      }
    });

    clothContainerListItem.setHapticFeedbackEnabled(true);
    
    return clothContainerListItem;
  }
  
  private String htmlText(String value){
	  // String.valueOf turns a null into the text "null" before escaping, so a missing field shows
	  // as "null".
	  return TextUtils.htmlEncode(String.valueOf(value));
  }

  private String checkIfNull(String value){
	  // Maps the literal text "null", as it may come from JSON data, to an empty string. A real
	  // null throws here.
	  if (value.equals("null"))
		  return "";
	  return value;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
  
  private List<View> viewResults = new ArrayList<View>();
}
