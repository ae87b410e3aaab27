/*
 * Describes a course type read from JSON together with its categories, or a bare heading built
 * from a name alone. The JSON constructor requires "coursetypid", "coursetypdescription" and
 * "coursetypclass". It turns the optional "coursecategory" array into OfferKurseCategory objects
 * and leaves the list empty when the array is absent. toString returns the description.
 */
package com.peltato.mydrk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferKurse {
	
	private String offerKurseDescription;
	private String offerKurseId;
	private String offerKurseClass;
	private List<OfferKurseCategory> offerCategory;

	public OfferKurse(JSONObject jsonOffer) throws JSONException {
		offerKurseId = jsonOffer.getString("coursetypid");
		offerKurseDescription = jsonOffer.getString("coursetypdescription");
		offerKurseClass = jsonOffer.getString("coursetypclass");
		offerCategory = new ArrayList<OfferKurseCategory>();					
		JSONArray jsonCategoryArray = jsonOffer.optJSONArray("coursecategory");
		if (jsonCategoryArray != null) {
		for (int i=0; i<jsonCategoryArray.length(); i++) {
			offerCategory.add(new OfferKurseCategory(jsonOffer.getJSONArray("coursecategory").getJSONObject(i)));
		}
		}	
		
	}
	
	//Konstruktor für Gruppe
	public OfferKurse(String offerName) {
	    // A heading has an empty id and class and a null category list, so callers must check
	    // getOfferCategory for null.
	    offerKurseId="";
		offerKurseDescription=offerName;
	    offerKurseClass="";
	    offerCategory=null;
	}
	
    public String getOfferTypDescription() {
		return offerKurseDescription;
	}
	
	public String getOfferTypClass() {
		return offerKurseClass;
	}

    public String getOfferTypId() {
		return offerKurseId;
	}
	
	public List<OfferKurseCategory> getOfferCategory() {
		return offerCategory;
	}
	
    public String toString () { 
		return offerKurseDescription;
	}

}
