/*
 * Robolectric shadow for Geocoder that answers every lookup with a single German address,
 * Hauptstraße 1 in 11111 Musterstadt, and ignores maxResults.
 */
package com.peltato.mydrk;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder in the tests: it knows one place, the office in Musterstadt.
 */
@Implements(Geocoder.class)
public class KnownPlaces {

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return List.of(place(latitude, longitude));
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		// A name lookup always yields 50.001, 8.002, which are the coordinates the course map test
		// expects; a position lookup keeps the coordinates it was given.
		return List.of(place(50.001, 8.002));
	}

	private static Address place(double latitude, double longitude) {
		Address address = new Address(Locale.GERMANY);
		address.setAddressLine(0, "Hauptstraße 1");
		address.setAddressLine(1, "11111 Musterstadt");
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}
}
