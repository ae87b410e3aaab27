/*
 * Holds one clothing container together with the offer it belongs to, filled once from a JSON
 * object by the constructor. handleJson reads each key with getString or getDouble. A missing key,
 * or a distance that cannot be read as a number, throws JSONException out of the constructor, and
 * no entry is created. Coordinates stay strings that callers must parse. The ticket id is not part
 * of the JSON and stays null until setTicketId is called.
 */
package com.peltato.mydrk.model;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Class to handle a ClothContainer entry
 *
 */
public class ClothContainerEntry {

	/**
	 * Read with getDouble, so either a JSON number or a numeric string is accepted.
	 */
	private double distance;
	/**
	 * Set only through setTicketId, never from the JSON.
	 */
	private String ticketId;
	private String containerId;
	private String containerStreet;
	private String containerZip;
	private String containerCity;
	private String containerNote;
	private String containerDistrict;
	private String containerlongitude;
	private String containerlatitude;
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
	private String offerRegistration;
	private String offerCosts;

	public ClothContainerEntry(JSONObject jsonObject) throws JSONException {
		handleJson(jsonObject);
		 
	}
	
	/**
	 * The JSON keys are lower-case and unprefixed in the offer part, while the fields carry
	 * container or offer prefixes. The first missing key stops the remaining reads and propagates
	 * out of the constructor.
	 */
	private void handleJson (JSONObject json) throws JSONException {
		containerId = json.getString("containerid");
		containerStreet = json.getString("containerstreet");
		containerCity = json.getString("containercity");
		containerZip = json.getString("containerzip");
		containerNote = json.getString("containernote");
		containerDistrict = json.getString("containerdistrict");
		offerId = json.getString("offerid");
		offerName = json.getString("offername");
		offerStreet = json.getString("offerstreet");
		offerCity = json.getString("offercity");
		offerZip = json.getString("offerzip");              
		offerURL =json.getString("offerurl");               
		offerTypDescription =json.getString("offertypdescription");
		organisationcode =json.getString("organisationcode"); 
		offerlongitude = json.getString("offerlongitude");              
		offerlatitude =  json.getString("offerlatitude");   
		organisationname = json.getString("organisationname");         
		offertypurl =  json.getString("offertypurl");       
		distance =  json.getDouble("distance");           
		containerlongitude =  json.getString("containerlongitude");     
		containerlatitude = json.getString("containerlatitude");      
		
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

	/**
	 * Returned as the raw JSON string, not as a number.
	 */
	public String getOfferlongitude() {
		return offerlongitude;
	}

	public String getOfferlatitude() {
		return offerlatitude;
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

	public String getContainerId() {
		return containerId;
	}

	public String getContainerStreet() {
		return containerStreet;
	}
	
	public String getContainerZip() {
		return containerZip;
	}

	public String getContainerCity() {
		return containerCity;
	}

	public String getContainerNote() {
		return containerNote;
	}

	public String getContainerDistrict() {
		return containerDistrict;
	}

	public String getContainerlongitude() {
		return containerlongitude;
	}

	public String getContainerlatitude() {
		return containerlatitude;
	}
	/**
	 * Returns offerTypDescription, so anything that shows entries through toString displays the
	 * offer type description.
	 */
	public String toString () { 
		return offerTypDescription;
	}

}
