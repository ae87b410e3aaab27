/*
 * Fetches search data from a JSON web service over HTTP and turns it into model lists of offers,
 * course dates, offer types, course types and clothing containers. Each public get method calls a
 * matching read method. The read method builds a GET address from WEBSERVICE_URL and reads the
 * response body into one string. The get method parses that string, builds one model object per
 * element of the "results" array, copies the top-level "ticket" value onto each offer, course date
 * or container, can filter by category id, and sorts some lists with the private comparators. HTTP
 * and JSON errors are printed and swallowed, so callers get an empty or partial list instead of an
 * exception, and downloadBitmap loads images on its own thread.
 */
package com.peltato.mydrk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.peltato.mydrk.model.ClothContainerEntry;
import com.peltato.mydrk.model.OfferCategory;
import com.peltato.mydrk.model.OfferEntry;
import com.peltato.mydrk.model.OfferKurse;
import com.peltato.mydrk.model.OfferKurseCategory;
import com.peltato.mydrk.model.OfferTyp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDRKUtils {

	/**
	 * Radius in the "range" parameter of both offer list requests and of the
	 * course-date-by-location request; it is public and not final, so a change affects every
	 * address built afterwards.
	 */
	public static int MAX_DISTANCE = 50;

	/**
	 * Shorter radius used by the course-date-by-zipcode request and by both clothing container
	 * requests.
	 */
	public static int MAX_DISTANCE_SHORT = 30;

	/**
	 * Base address of the JSON web service that every search and detail call asks, from the
	 * system property "mydrk.webservice".
	 */
	public static String WEBSERVICE_URL = System.getProperty("mydrk.webservice", "https://webservice.drk-db.de");


	/**
	 * Returns offers near the zipcode pls. limit picks the endpoint: 1 reads the course date list
	 * and any other value reads the offer list, and the same value is handed to each OfferEntry. A
	 * null offerCategory keeps every entry, and the result is sorted by OfferedEntriesComparator.
	 */
	public static List<OfferEntry> getOfferEntries(String offerCategory,
			String offerTyp, String pls, int limit) {

		// some logging
		Log.i("JSON", "cat : " + offerCategory + " typ : " + offerTyp + " pls : " + pls);

		List<OfferEntry> oel = new ArrayList<OfferEntry>();

		JSONObject json;
		try {
			if (limit == 1) {
				json = new JSONObject(readHTTPCourseEntryList(offerTyp, pls));
			} else {
				json = new JSONObject(readHTTPOfferEntryList(offerTyp, pls));
			}
			Log.i("json", "json: " + json);

			// The "results" array is looked up again on each pass; if the key is missing,
			// JSONException skips the loop and the list stays empty.
			for (int i = 0; i < json.getJSONArray("results").length(); i++) {

				// Call OfferEntry's constructor
				Log.i("JSON", json.getJSONArray("results").getJSONObject(i)
						.toString());
				OfferEntry offerentry = new OfferEntry(json.getJSONArray(
						"results").getJSONObject(i), limit);
				// The ticket comes from the top-level object, so all entries from one response
				// share it; a missing "ticket" key throws and keeps only the entries added before
				// it.
				offerentry.setTicketId(json.getString("ticket"));

				// An entry is kept when any one of its categories has the requested id; the break
				// stops a second match from adding it twice.
				if (offerCategory != null) { // So if offerCategory is not null,
												// we should do something with
												// it.
					// Loop through list of categories of this offer entry
					for (OfferCategory offc : offerentry.getOfferCategory())
						// Check if the current category value equals to the
						// user's queried one
						if (offc.getOfferCategoryId().equals(offerCategory)) {
							oel.add(offerentry);
							break; // add the entry only once
						}

				} else {
					// add all (no category filter)
					oel.add(offerentry);
				}
			}

		} catch (JSONException e) {
			// After any JSON error the entries gathered so far are still sorted and returned; an
			// empty body from a failed request cannot be parsed, so it yields an empty list.
			e.printStackTrace();
		}

		Collections.sort(oel, new OfferedEntriesComparator());

		return oel;

	}

	/**
	 * Same selection and category filter as getOfferEntries, but the service is asked by location
	 * instead of zipcode and the list is not sorted, so it keeps the service's order.
	 */
	public static List<OfferEntry> getOfferEntriesByLocation(
			String offerCategory, String offerTyp, String location, int limit) {

		List<OfferEntry> oel = new ArrayList<OfferEntry>();

		JSONObject json;
		try {
			if (limit == 1) {
				json = new JSONObject(readHTTPCourseEntryListByLocation(
						offerTyp, location));
			} else {
				json = new JSONObject(readHTTPOfferEntryListByLocation(
						offerTyp, location));
			}

			for (int i = 0; i < json.getJSONArray("results").length(); i++) {

				// Call OfferEntry's constructor
				Log.i("JSON", json.getJSONArray("results").getJSONObject(i)
						.toString());
				OfferEntry offerentry = new OfferEntry(json.getJSONArray(
						"results").getJSONObject(i), limit);
				offerentry.setTicketId(json.getString("ticket"));

				if (offerCategory != null) { // So if offerCategory is not null,
												// we should do something with
												// it.
					// Loop through list of categories of this offer entry
					for (OfferCategory offc : offerentry.getOfferCategory())
						// Check if the current category value equals to the
						// user's queried one
						if (offc.getOfferCategoryId().equals(offerCategory)) {
							oel.add(offerentry);
							break; // add the entry only once
						}

				} else {
					// add all (no category filter)
					oel.add(offerentry);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return oel;

	}

	/**
	 * Clothing containers near a zipcode with no filter, sorted by exact distance with
	 * ClothContainerEntriesComparator.
	 */
	public static List<ClothContainerEntry> getClothContainerEntries(String pls) {

		List<ClothContainerEntry> clothContainerEntries = new ArrayList<ClothContainerEntry>();

		JSONObject json;
		try {

			json = new JSONObject(readClothContainerList(pls));
			Log.i("json", "json: " + json);

			for (int i = 0; i < json.getJSONArray("results").length(); i++) {

				Log.i("JSON", json.getJSONArray("results").getJSONObject(i)
						.toString());

				ClothContainerEntry clothContainerEntry = new ClothContainerEntry(
						json.getJSONArray("results").getJSONObject(i));
				clothContainerEntry.setTicketId(json.getString("ticket"));
				clothContainerEntries.add(clothContainerEntry);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Collections.sort(clothContainerEntries,
				new ClothContainerEntriesComparator());

		return clothContainerEntries;

	}

	/**
	 * Location version of getClothContainerEntries, with the same short radius and the same
	 * distance sort.
	 */
	public static List<ClothContainerEntry> getClothContainerEntriesByLocation(
			String location) {

		List<ClothContainerEntry> oel = new ArrayList<ClothContainerEntry>();

		JSONObject json;
		try {

			json = new JSONObject(readClothContainerListByLocation(location));

			for (int i = 0; i < json.getJSONArray("results").length(); i++) {

				// Call ClothContainerEntry's constructor
				Log.i("JSON", json.getJSONArray("results").getJSONObject(i)
						.toString());
				ClothContainerEntry clothcontainer = new ClothContainerEntry(
						json.getJSONArray("results").getJSONObject(i));
				clothcontainer.setTicketId(json.getString("ticket"));

				oel.add(clothcontainer);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Collections.sort(oel, new ClothContainerEntriesComparator());
		return oel;

	}

	/**
	 * Builds the choice list of offer types: types are filtered by category id when one is given,
	 * sorted by description, and only then is the placeholder inserted at index 0, so it stays
	 * first whatever its alphabetical place. The placeholder is added even when the request or
	 * parsing failed.
	 */
	public static List<OfferTyp> getOfferTypList(String offercategory) {

		List<OfferTyp> offerTypList = new ArrayList<OfferTyp>();

		JSONObject json;
		try {
			json = new JSONObject(readHTTPOfferTypList());

			Log.i("json types", "json types: " + json.toString());
			for (int i = 0; i < json.getJSONArray("results").length(); i++) {

				OfferTyp offertyp = new OfferTyp(json.getJSONArray("results")
						.getJSONObject(i));

				if (offercategory != null) { // So if offerCategory is not null,
												// we should do something with
												// it.
					// Loop through list of categories of this offer entry
					for (OfferCategory offc : offertyp.getOfferCategory())
						// Check if the current category value equals to the
						// user's queried one
						if (offc.getOfferCategoryId().equals(offercategory)) {
							offerTypList.add(offertyp);
							break; // add the entry only once
						}

				} else {
					// add all (in this case offercategories is null)
					offerTypList.add(offertyp);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Collections.sort(offerTypList, new OfferTypComparator());

		offerTypList.add(0, new OfferTyp("Bitte wählen"));
		return offerTypList;

	}

	/**
	 * Executes the GET and joins the body's lines with no separator between them, which keeps JSON
	 * valid. The status code is not checked, so an error body is returned as it is; on a protocol
	 * or I/O error the method returns whatever was read, possibly an empty string.
	 */
	public static String readHTTPOfferTypList() {

		StringBuilder sb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				WEBSERVICE_URL + "/json/getoffertyplist");

		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * pls and offerType are appended to the query without encoding, so callers must pass values
	 * that are already valid in a query string.
	 */
	public static String readHTTPOfferEntryList(String offerType, String pls) {

		StringBuilder sb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				WEBSERVICE_URL + "/json/getofferlist?zipcode="
						+ pls + "&offertyp=" + offerType + "&range="
						+ MAX_DISTANCE);

		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Location form of the offer list request; location and offerTyp are inserted unencoded, and
	 * the radius is MAX_DISTANCE.
	 */
	public static String readHTTPOfferEntryListByLocation(String offerTyp,
			String location) {

		StringBuilder sb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				WEBSERVICE_URL + "/json/getofferlist?location="
						+ location + "&offertyp=" + offerTyp + "&range="
						+ MAX_DISTANCE);

		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();

	}

	/**
	 * Course dates near a zipcode. It always passes 1 to OfferEntry, matching getOfferEntries with
	 * limit 1, but it leaves the list unsorted.
	 */
	public static List<OfferEntry> getCourseEntries(String offerCategory,
			String offerTyp, String pls) {

		Log.i("JSON", "cat : " + offerCategory + " typ : " + offerTyp + " pls : " + pls);

		List<OfferEntry> oel = new ArrayList<OfferEntry>();

		JSONObject json;
		try {
			json = new JSONObject(readHTTPCourseEntryList(offerTyp, pls));

			for (int i = 0; i < json.getJSONArray("results").length(); i++) {

				// Call OfferEntry's constructor
				Log.i("JSON", json.getJSONArray("results").getJSONObject(i)
						.toString());
				OfferEntry offerentry = new OfferEntry(json.getJSONArray(
						"results").getJSONObject(i), 1);
				offerentry.setTicketId(json.getString("ticket"));

				if (offerCategory != null) { // So if offerCategory is not null,
												// we should do something with
												// it.
					// Loop through list of categories of this offer entry
					for (OfferCategory offc : offerentry.getOfferCategory())
						// Check if the current category value equals to the
						// user's queried one
						if (offc.getOfferCategoryId().equals(offerCategory)) {
							oel.add(offerentry);
							break; // add the entry only once
						}

				} else {
					// add all (no category filter)
					oel.add(offerentry);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return oel;

	}

	/**
	 * Location form of getCourseEntries; also unsorted and built with limit 1.
	 */
	public static List<OfferEntry> getCourseEntriesByLocation(
			String offerCategory, String offerTyp, String location) {

		List<OfferEntry> oel = new ArrayList<OfferEntry>();

		JSONObject json;
		try {
			json = new JSONObject(readHTTPCourseEntryListByLocation(offerTyp,
					location));

			for (int i = 0; i < json.getJSONArray("results").length(); i++) {

				// Call OfferEntry's constructor
				OfferEntry offerentry = new OfferEntry(json.getJSONArray(
						"results").getJSONObject(i), 1);
				offerentry.setTicketId(json.getString("ticket"));

				if (offerCategory != null) { // So if offerCategory is not null,
												// we should do something with
												// it.
					// Loop through list of categories of this offer entry
					for (OfferCategory offc : offerentry.getOfferCategory())
						// Check if the current category value equals to the
						// user's queried one
						if (offc.getOfferCategoryId().equals(offerCategory)) {
							oel.add(offerentry);
							break; // add the entry only once
						}

				} else {
					// add all (no category filter)
					oel.add(offerentry);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return oel;

	}

	/**
	 * Counts results by running the full fetch and parse. Its parameters come in a different order
	 * from getOfferEntries and are rearranged in the call.
	 */
	public static int getNumberOfResults(String pls, String offerTyp,
			String offerCategory, int limit) {
		return MyDRKUtils.getOfferEntries(offerCategory, offerTyp, pls, limit).size();
	}

	/**
	 * Course types use the shared reader with no query parameters.
	 */
	public static String readHTTPCourseList() {
		return readHTTPLists(WEBSERVICE_URL + "/json/getcoursetyplist");
	}

	/**
	 * Builds the choice list of course types from the course type endpoint in service order,
	 * filtered by category id when one is given, with the placeholder put first.
	 */
	public static List<OfferKurse> getCourseList(String offerCategory) {

		List<OfferKurse> courseTypList = new ArrayList<OfferKurse>();

		JSONObject json;
		try {

			json = new JSONObject(readHTTPCourseList());

			for (int i = 0; i < json.getJSONArray("results").length(); i++) {

				OfferKurse courseTyp = new OfferKurse(json.getJSONArray(
						"results").getJSONObject(i));

				// stop reading the list at offer type "76"
				if (courseTyp.getOfferTypId() != null
						&& courseTyp.getOfferTypId().equals("76"))
					break;

				// Because the type "76" check breaks first, that entry and every entry after it in
				// the service's order never reach this filter.
				if (offerCategory != null) { // So if offerCategory is not null,
												// we should do something with
												// it.
					// Loop through list of offercategories of this courseTyp
					// entry
					for (OfferKurseCategory offkc : courseTyp.getOfferCategory())
						// Check if the current category value equals to the
						// user's queried one
						if (offkc.getOfferCategoryId().equals(offerCategory)) {
							courseTypList.add(courseTyp);
							break; // add the entry only once
						}

				} else {
					// add all course types (no category filter)
					courseTypList.add(courseTyp);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// No sort is applied here, so apart from the placeholder the order is the one the service
		// returned.
		courseTypList.add(0, new OfferKurse("Bitte wählen"));
		return courseTypList;

	}

	/**
	 * Shared reader for addresses that need no parameters, with the same line joining and the same
	 * swallowed errors as the other read methods.
	 */
	private static String readHTTPLists(String endpointurl) {

		StringBuilder sb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(endpointurl);

		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();

	}

	/**
	 * Course dates near a zipcode use MAX_DISTANCE_SHORT, while the location form uses
	 * MAX_DISTANCE.
	 */
	public static String readHTTPCourseEntryList(String courseTyp, String pls) {

		StringBuilder sb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		Log.i("Test", "" + "rest: " + WEBSERVICE_URL + "/jsongetcoursedatelist?zipcode=" + pls
				+ "&coursetyp=" + courseTyp + "&range=" + MAX_DISTANCE_SHORT);
		HttpGet httpGet = new HttpGet(
				WEBSERVICE_URL + "/json/getcoursedatelist?zipcode=" + pls + "&coursetyp="
						+ courseTyp + "&range=" + MAX_DISTANCE_SHORT);

		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();

	}

	/**
	 * Clothing containers by zipcode with the short radius, read the same way as the other lists.
	 */
	public static String readClothContainerList(String pls) {

		StringBuilder sb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		Log.i("Test", "" + "rest: " + WEBSERVICE_URL + "/json/getclothcontainerlist?zipcode=" + pls
				+ "&range=" + MAX_DISTANCE_SHORT);
		HttpGet httpGet = new HttpGet(
				WEBSERVICE_URL + "/json/getclothcontainerlist?zipcode=" + pls + "&range="
						+ MAX_DISTANCE_SHORT);

		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();

	}

	/**
	 * Course dates by location; unlike the zipcode form, this request uses the longer
	 * MAX_DISTANCE.
	 */
	public static String readHTTPCourseEntryListByLocation(String courseTyp,
			String location) {

		StringBuilder sb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				WEBSERVICE_URL + "/json/getcoursedatelist?location="
						+ location + "&coursetyp=" + courseTyp + "&range="
						+ MAX_DISTANCE);

		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();

	}

	/**
	 * Clothing containers by location, also limited to MAX_DISTANCE_SHORT.
	 */
	public static String readClothContainerListByLocation(String location) {

		StringBuilder sb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				WEBSERVICE_URL + "/json/getclothcontainerlist?location="
						+ location + "&range=" + MAX_DISTANCE_SHORT);

		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(content));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();

	}

	/* Comparator to compare Entries by distance and then by date/time */
	private static class OfferedEntriesComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {

			OfferEntry e1 = (OfferEntry) lhs;
			OfferEntry e2 = (OfferEntry) rhs;

			// Each distance is cut to its whole units first, so entries in the same unit count as
			// equal and are then ordered by date. For example, 3.7 and 3.2 both give 3, while 3.9
			// and 4.1 give 3 and 4.
			int distanceDiffNormalized = (int) e1.getDistance() - (int) e2.getDistance();

			// When the whole-unit distances tie, the event dates are parsed as "dd.MM.yyyy HH:mm"
			// and the earlier one sorts first; if either date is null or does not parse, the pair
			// counts as equal.
			if (distanceDiffNormalized == 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				Date d1;
				try {
					d1 = sdf.parse(e1.getofferEventDate());
					Date d2 = sdf.parse(e2.getofferEventDate());
					return d1.compareTo(d2);
				} catch (ParseException | NullPointerException e) {
					// fall back to the distance difference
				}
			}

			// Reached when the distances differ, which puts the nearer entry first, or when date
			// parsing failed; in that case the value is 0.
			return distanceDiffNormalized;
		}

	}

	/**
	 * Orders containers by exact distance, nearest first, with no tie-break.
	 */
	private static class ClothContainerEntriesComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {

			ClothContainerEntry e1 = (ClothContainerEntry) lhs;
			ClothContainerEntry e2 = (ClothContainerEntry) rhs;
			double diff = e1.getDistance() - e2.getDistance();

			if (diff == 0)
				return 0;

			// Returning only the sign keeps small gaps apart: casting a difference of 0.4 to int
			// would give 0 and make the two containers count as equal.
			return diff < 0 ? -1 : 1;
		}

	}

	/* Comparator to compare OfferTyps by OfferTypDescription */
	private static class OfferTypComparator implements Comparator {

		/**
		 * Orders by String.compareTo on the descriptions, which compares character codes, so it is
		 * case-sensitive and uppercase letters come before lowercase ones.
		 */
		@Override
		public int compare(Object lhs, Object rhs) {

			OfferTyp e1 = (OfferTyp) lhs;
			OfferTyp e2 = (OfferTyp) rhs;

			return e1.getOfferTypDescription().compareTo(
					e2.getOfferTypDescription());

		}

	}

	/* Downloads a bitmap in a background thread and sets it on the image view */
	public static void downloadBitmap(final String url,
			final ImageView imageView) {

		// Each call starts a new thread and returns at once; the image appears later, after the
		// download and decoding finish.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final AndroidHttpClient client = AndroidHttpClient
						.newInstance("Android");
				final HttpGet getRequest = new HttpGet(url);

				try {
					HttpResponse response = client.execute(getRequest);
					final int statusCode = response.getStatusLine()
							.getStatusCode();
					// A status other than 200 is only logged, and the body is still decoded below.
					if (statusCode != HttpStatus.SC_OK) {
						Log.w("ImageDownloader", "Error " + statusCode
								+ " while retrieving bitmap from " + url);
					}

					final HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream inputStream = null;
						try {
							inputStream = entity.getContent();
							// BitmapFactory.decodeStream returns null for data it cannot decode,
							// and in that case null is still posted to the view.
							final Bitmap bitmap = BitmapFactory
									.decodeStream(inputStream);
							// Android lets only the main thread touch views, so setting the bitmap
							// is posted to the main looper instead of being done on this thread.
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											imageView.setImageBitmap(bitmap);
										}
									});
						} finally {
							if (inputStream != null) {
								inputStream.close();
							}
							// Consuming the entity after the stream is closed finishes reading the
							// response before the client is closed.
							entity.consumeContent();
						}
					}
				} catch (Exception e) {
					// Any failure, including a non-200 body or a decode or network error, aborts
					// the request and is logged without reaching the caller; the view keeps its
					// current image.
					getRequest.abort();
					Log.w("ImageDownloader", "Error while retrieving bitmap from "
							+ url, e);
				} finally {
					// The client is closed on every path, because each call creates its own
					// AndroidHttpClient.
					if (client != null) {
						client.close();
					}
				}
			}
		});

		thread.start();

	}

}
