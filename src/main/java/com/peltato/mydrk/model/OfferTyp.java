/*
 * Describes an offer type read from JSON, or a heading entry that holds only a name. The JSON
 * constructor requires "offertypid", "offertypdescription" and "offertypclass". It turns the
 * optional "offercategory" array into OfferCategory objects through the one-argument constructor,
 * which reads "offercategoryid" and "offercategoryname".
 */
package com.peltato.mydrk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferTyp {
	
	private String offerTypDescription;
	private String offerTypId;
	private String offerTypClass;
	private List<OfferCategory> offerCategory;

	public OfferTyp(JSONObject jsonOffer) throws JSONException {

		//Attribute setzen
		offerTypId = jsonOffer.getString("offertypid");
		offerTypDescription = jsonOffer.getString("offertypdescription");
		offerTypClass = jsonOffer.getString("offertypclass");
		offerCategory = new ArrayList<OfferCategory>();					
		//Suche nach OfferCategory
		JSONArray jsonCategoryArray = jsonOffer.optJSONArray("offercategory");
		if (jsonCategoryArray != null) {
		for (int i=0; i<jsonCategoryArray.length(); i++) {
			offerCategory.add(new OfferCategory(jsonOffer.getJSONArray("offercategory").getJSONObject(i)));
		}
		}	
		
	}
	
	//Konstruktor für Gruppe
	public OfferTyp(String offerName) {
		// A heading keeps an empty id and class and a null category list, unlike JSON-built
		// entries, whose list is never null.
		offerTypId="";
		offerTypDescription=offerName;
		offerTypClass="";
		offerCategory=null;
	}
	
    public String getOfferTypDescription() {
		return offerTypDescription;
	}
	
	public String getOfferTypClass() {
		return offerTypClass;
	}

    public String getOfferTypId() {
		return offerTypId;
	}
	
	public List<OfferCategory> getOfferCategory() {
		return offerCategory;
	}
	
    public String toString () { 
		return offerTypDescription;
	}

}
