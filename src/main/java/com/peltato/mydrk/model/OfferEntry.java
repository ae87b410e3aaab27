/*
 * Builds one search result from a JSON object that is either a course event or an offer, as chosen
 * by eventsFilter. Both paths fill the same fields from different key sets, so callers read
 * courses and offers through one set of getters. Only the course path sets event date, price, free
 * places and registration; for offers these stay null. Categories come from an optional array
 * whose name depends on the path. Any missing required key throws JSONException from the
 * constructor.
 */
package com.peltato.mydrk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferEntry {

	private double distance;
	private String ticketId;
	private String offerId;
	private String offerName;
	private String offerStreet;
	private String offerCity;
	private String offerZip;
	private String offerURL;
	private String offerTypDescription;
	private String offerTypClass;
	private String organisationcode;
	private String offerlongitude;
	private String offerlatitude;
	private String organisationname;
	private String offertypurl;
	private String offereventdate;
	private String offerCosts;
	private String offerFreePlace;
	private String offerRegistration;
	private List<OfferCategory> offerCategory;


	/**
	 * An eventsFilter of 1 means course JSON. Every other value, including 0, is read as an offer.
	 */
	public OfferEntry(JSONObject jsonObject, int eventsFilter) throws JSONException {
		if (eventsFilter == 1) { //1= Kurse
		    handleCourseJson(jsonObject);	
		} else {
		    handleOfferJson(jsonObject);
		}
	}
	
	/**
	 * Reads the course keys. Here distance arrives as text with a unit, unlike on the offer path.
	 */
	private void handleCourseJson(JSONObject json) throws JSONException {
		offerId = json.getString("courseeventid");
		offerName = json.getString("coursename");
		offerStreet = json.getString("courseeventstreet");
		offerCity = json.getString("courseeventcity");
		offerZip = json.getString("courseeventzip");              
		offerURL =json.getString("courseurl");               
		offerTypDescription =json.getString("coursetypdescription");
		offerTypClass = json.getString("coursetypclass");
		organisationcode =json.getString("organisationcode"); 
		offerlongitude = json.getString("courseeventlongitude");              
		offerlatitude =  json.getString("courseeventlatitude");   
		organisationname = json.getString("organisationname");         
		offertypurl =  json.getString("coursetypurl");
		
		// Distance is only taken over when given with a "km" suffix
		String distanceString  = json.getString("distance");
		// For "12.5km", the last two characters are cut off and 12.5 is parsed. A value without
		// the suffix leaves distance at 0.0, and a non-numeric prefix throws
		// NumberFormatException.
		if (distanceString.endsWith("km")) {
			distance =  Double.parseDouble(distanceString.substring(0, distanceString.length()-2));
		}
		offereventdate = json.getString("courseeventdate");
		offerCosts = json.getString("courseeventprice");
		offerFreePlace = json.getString("courseeventfreeplaces");
		offerRegistration = json.getString("courseeventregistration");
		offerCategory = new ArrayList<OfferCategory>();		
		// Course categories come from the "coursecategory" array but use the same
		// OfferCategory(json, 0) constructor as offer categories. Each element must therefore
		// carry "offertypcategoryid" and "offertypcategoryname".
		JSONArray jsonOfferCategoryArray = json.optJSONArray("coursecategory");
		if (jsonOfferCategoryArray != null) {
		for (int i=0; i<jsonOfferCategoryArray.length(); i++) {			
			offerCategory.add(new OfferCategory(json.getJSONArray("coursecategory").getJSONObject(i), 0));
		}
		}
	}
	
	/**
	 * Reads the offer keys. Here distance is taken as a number, or a numeric string, through
	 * getDouble.
	 */
	private void handleOfferJson(JSONObject json) throws JSONException {
		offerId = json.getString("offerid");
		offerName = json.getString("offername");
		offerStreet = json.getString("offerstreet");
		offerCity = json.getString("offercity");
		offerZip = json.getString("offerzip");              
		offerURL =json.getString("offerurl");               
		offerTypDescription =json.getString("offertypdescription");
		offerTypClass = json.getString("offertypclass");
		organisationcode =json.getString("organisationcode"); 
		offerlongitude = json.getString("offerlongitude");              
		offerlatitude =  json.getString("offerlatitude");   
		organisationname = json.getString("organisationname");         
		offertypurl =  json.getString("offertypurl");       
		distance =  json.getDouble("distance");  
		offerCategory = new ArrayList<OfferCategory>();		
		// A missing array leaves an empty list. Since both paths create the list, getOfferCategory
		// never returns null for a constructed entry.
		JSONArray jsonOfferCategoryArray = json.optJSONArray("offertypcategory");
		if (jsonOfferCategoryArray != null) {
		for (int i=0; i<jsonOfferCategoryArray.length(); i++) {			
			offerCategory.add(new OfferCategory(json.getJSONArray("offertypcategory").getJSONObject(i), 0));
		}
		}	  
		
	}
	
	public String getOfferId() {
		return offerId;
	}

	public String getOfferName() {
		return offerName;
	}

	public String getOfferStreet() {
		return offerStreet;
	}

	public String getOfferCity() {
		return offerCity;
	}

	public String getOfferZip() {
		return offerZip;
	}

	public String getOfferURL() {
		return offerURL;
	}

	public String getOfferTypDescription() {
		return offerTypDescription;
	}

	public String getOfferTypClass() {
		return offerTypClass;
	}

	public String getOrganisationcode() {
		return organisationcode;
	}

	public List<OfferCategory> getOfferCategory() {
		return offerCategory;
	}

	public String getOfferlongitude() {
		return offerlongitude;
	}

	public String getOfferlatitude() {
		return offerlatitude;
	}

	public String getOrganisationname() {
		return organisationname;
	}

	public String getOffertypurl() {
		return offertypurl;
	}

	public double getDistance() {
		return distance;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getTicketId() {
		return ticketId;
	}
		
	/**
	 * Null for entries built from offer JSON, since only handleCourseJson sets it.
	 */
	public String getofferEventDate() {
		return offereventdate;
	}
	
	public String getOfferCosts() {
		return offerCosts;
	}
	
	public String getOfferFreePlace() {
		return offerFreePlace;
	}
	
	public String getOfferRegistration() {
		return offerRegistration;
	}
	
	public String toString () { 
		return offerTypDescription;
	}

}
