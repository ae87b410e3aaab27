package com.peltato.mydrk;

import com.peltato.mydrk.model.OfferCategory;

/**
 * Offer search for the young, the same screen as the search for seniors with the other category.
 */
public class JungeActivity extends SeniorenActivity {

	public JungeActivity() {
		offerCategory = OfferCategory.OFFER_CATEGORY_JUNGE_ID;
	}
}
