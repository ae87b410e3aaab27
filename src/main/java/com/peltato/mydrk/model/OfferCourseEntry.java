/*
 * Builds one course event from a JSON object, mapping course keys such as "courseeventid" and
 * "coursename" onto offer-style field names, so callers can read it like an offer. Every scalar
 * key is required, and a missing one throws JSONException from the constructor. Categories come
 * from the optional "coursecategory" array. Without that array the list stays empty rather than
 * null. The ticket id is set only through setTicketId.
 */
package com.peltato.mydrk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferCourseEntry {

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
	private List<OfferCategory> offerCategory;


	public OfferCourseEntry(JSONObject jsonObject) throws JSONException {
		offerId = jsonObject.getString("courseeventid");
		offerName = jsonObject.getString("coursename");
		offerStreet = jsonObject.getString("courseeventstreet");
		offerCity = jsonObject.getString("courseeventcity");
		offerZip = jsonObject.getString("courseeventzip");              
		offerURL =jsonObject.getString("courseurl");               
		offerTypDescription =jsonObject.getString("coursetypdescription");
		offerTypClass = jsonObject.getString("coursetypclass");
		organisationcode =jsonObject.getString("organisationcode"); 
		offerlongitude = jsonObject.getString("courseeventlongitude");              
		offerlatitude =  jsonObject.getString("courseeventlatitude");   
		organisationname = jsonObject.getString("organisationname");         
		offertypurl =  jsonObject.getString("coursetypurl");       
		// getDouble accepts a number or a numeric string. A value such as "3km" cannot be
		// converted and throws JSONException.
		distance =  jsonObject.getDouble("distance");  
		offerCategory = new ArrayList<OfferCategory>();		
		JSONArray jsonOfferCategoryArray = jsonObject.optJSONArray("coursecategory");
		if (jsonOfferCategoryArray != null) {
		for (int i=0; i<jsonOfferCategoryArray.length(); i++) {			
			// Each element goes through the two-argument OfferCategory constructor, so it must
			// carry "offertypcategoryid" and "offertypcategoryname".
			offerCategory.add(new OfferCategory(jsonObject.getJSONArray("coursecategory").getJSONObject(i), 0));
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
	 * Returns the course type description, so string conversions show the course type.
	 */
	public String toString () { 
		return offerTypDescription;
	}

}
