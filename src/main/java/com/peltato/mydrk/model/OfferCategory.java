/*
 * Id and name of one offer category, read from JSON. The two constructors differ only in which key
 * names they read.
 */
package com.peltato.mydrk.model;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * if you change this code make sure that you also adopt OfferKurseCategory
 *
 */
public class OfferCategory {
	
	public static String OFFER_CATEGORY_SENIOREN_ID = "1";
	public static String OFFER_CATEGORY_JUNGE_ID = "3";
	
	private String offerCategoryId;
	private String offerCategoryName;


	public OfferCategory(JSONObject jsonObject) throws JSONException {
		offerCategoryId = jsonObject.getString("offercategoryid");
		offerCategoryName = jsonObject.getString("offercategoryname");
	}
	/**
	 * The int argument is never read. Its presence alone selects the "offertypcategoryid" and
	 * "offertypcategoryname" keys used for categories nested in offers and courses.
	 */
	public OfferCategory(JSONObject jsonObject,int i) throws JSONException {
		offerCategoryId = jsonObject.getString("offertypcategoryid");
		offerCategoryName = jsonObject.getString("offertypcategoryname");
	}

	public String getOfferCategoryId() {
		return offerCategoryId;
	}

	public String getOfferCategoryName() {
		return offerCategoryName;
	}	

}
