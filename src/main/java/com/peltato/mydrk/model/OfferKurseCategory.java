/*
 * Id and name of one course category, read from "coursecategoryid" and "coursecategoryname". Both
 * constructors read the same keys, and the two constants hold the same values as in OfferCategory.
 */
package com.peltato.mydrk.model;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * if you change this code make sure that you also adopt OfferCategory
 *
 */
public class OfferKurseCategory {
	
	public static String OFFER_CATEGORY_SENIOREN_ID = "1";
	public static String OFFER_CATEGORY_JUNGE_ID = "3";
	
	private String offerCategoryId;
	private String offerCategoryName;

	public OfferKurseCategory(JSONObject jsonObject) throws JSONException {
		offerCategoryId = jsonObject.getString("coursecategoryid");
		offerCategoryName = jsonObject.getString("coursecategoryname");
	}
	
	/**
	 * Identical to the one-argument constructor; the int argument is not read.
	 */
	public OfferKurseCategory(JSONObject jsonObject,int i) throws JSONException {
		offerCategoryId = jsonObject.getString("coursecategoryid");
		offerCategoryName = jsonObject.getString("coursecategoryname");
	}

	public String getOfferCategoryId() {
		return offerCategoryId;
	}

	public String getOfferCategoryName() {
		return offerCategoryName;
	}	

}
