package com.peltato.mydrk;

/**
 * Clothing container search: the postcode or the device position, as on the Vor Ort screen, goes
 * to KleidercontainerSuchergebnisActivity.
 */
public class KleiderContainerActivity extends OrtActivity {

	@Override
	protected Class<?> resultActivity() {
		return KleidercontainerSuchergebnisActivity.class;
	}
}
