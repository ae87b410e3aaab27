/*
 * Stand-in for the organisation's JSON web service and its blood donation date feed, for the start
 * and the tests. It listens on 127.0.0.1 (a free port), answers from the fictional entries in
 * data.json beside it, and points the app's two address settings at itself.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebServiceStub {

	/** Organisations within this many km of a postcode or position answer getorglist. */
	private static final double ORGANISATION_RANGE = 10;

	private static WebServiceStub running;

	private final HttpServer server;
	private final String base;
	private final JSONObject data;
	private final Set<String> tickets = ConcurrentHashMap.newKeySet();

	private WebServiceStub() throws IOException, JSONException {
		data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service once and points the app's settings at it; returns its base address. */
	public static synchronized String start() throws IOException, JSONException {
		if (running == null) {
			running = new WebServiceStub();
		}
		System.setProperty("mydrk.webservice", running.base);
		System.setProperty("mydrk.blutspende", running.base);
		return running.base;
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = WebServiceStub.class.getResourceAsStream(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			if (path.startsWith("/pictures/")) {
				type = "image/png";
				body = resource(path.substring("/pictures/".length()));
			} else if (path.equals("/blutspendetermine/termine.rss")) {
				type = "application/rss+xml; charset=utf-8";
				body = feed(query).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/json/")) {
				body = json(path.substring("/json/".length()), query).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				throw new IllegalArgumentException("unknown path " + path);
			}
		} catch (Exception e) {
			status = e instanceof IllegalArgumentException ? 400 : 500;
			body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private JSONObject json(String call, Map<String, String> q) throws JSONException {
		switch (call) {
		case "getoffertyplist":
			return list(offerTypes());
		case "getcoursetyplist":
			return list(courseTypes());
		case "getorglist": {
			double[] point = point(q);
			if (point == null) {
				return error("unknown zipcode or location");
			}
			JSONArray results = new JSONArray();
			for (JSONObject org : each("organisations")) {
				if (org.getString("organisationzip").equals(q.get("zipcode"))
						|| distance(point, org, "organisationlatitude", "organisationlongitude") <= ORGANISATION_RANGE) {
					results.put(new JSONObject().put("organisationcode", org.getString("organisationcode"))
							.put("organisationtyp", org.getString("organisationtyp"))
							.put("organisationname", org.getString("organisationname")));
				}
			}
			return list(results);
		}
		case "getorgdetail": {
			JSONObject org = find("organisations", "organisationcode", q.get("orgcode"));
			if (!tickets.contains(q.get("ticket")) || org == null) {
				return error("unknown ticket or organisation");
			}
			JSONObject detail = new JSONObject(org.toString());
			detail.remove("regionId");
			detail.remove("organisationcode");
			detail.put("organisationnativeregion", new JSONArray().put(new JSONObject().put("regionId", org.getString("regionId"))));
			return new JSONObject().put("results", detail);
		}
		case "getofferlist": {
			JSONArray results = new JSONArray();
			if (q.containsKey("regionid")) {
				for (JSONObject offer : each("offers")) {
					if (organisation(offer).getString("regionId").equals(q.get("regionid"))) {
						results.put(offerEntry(offer, 0));
					}
				}
				return list(results);
			}
			double[] point = point(q);
			if (point == null) {
				return error("unknown zipcode or location");
			}
			double range = Double.parseDouble(q.get("range"));
			for (JSONObject offer : each("offers")) {
				double km = distance(point, offer, "offerlatitude", "offerlongitude");
				if (offer.getString("offertypid").equals(q.get("offertyp")) && km <= range) {
					results.put(offerEntry(offer, km));
				}
			}
			return list(results);
		}
		case "getofferdetail": {
			JSONObject offer = find("offers", "offerid", q.get("offerid"));
			if (!tickets.contains(q.get("ticket")) || offer == null) {
				return error("unknown ticket or offer");
			}
			return new JSONObject().put("results", new JSONArray().put(offerDetail(offer, "advisor")));
		}
		case "getcoursedatelist": {
			double[] point = point(q);
			if (point == null) {
				return error("unknown zipcode or location");
			}
			double range = Double.parseDouble(q.get("range"));
			JSONArray results = new JSONArray();
			for (JSONObject event : each("courseevents")) {
				double km = distance(point, event, "courseeventlatitude", "courseeventlongitude");
				if (event.getString("coursetypid").equals(q.get("coursetyp")) && km <= range) {
					results.put(courseEntry(event, km));
				}
			}
			return list(results);
		}
		case "getcoursedatedetail": {
			JSONObject event = find("courseevents", "courseeventid", q.get("courseeventid"));
			if (!tickets.contains(q.get("ticket")) || event == null) {
				return error("unknown ticket or course event");
			}
			return new JSONObject().put("results", new JSONArray().put(new JSONObject().put("course", courseDetail(event))));
		}
		case "getclothcontainerlist": {
			double[] point = point(q);
			if (point == null) {
				return error("unknown zipcode or location");
			}
			double range = Double.parseDouble(q.get("range"));
			JSONArray results = new JSONArray();
			for (JSONObject container : each("clothcontainers")) {
				JSONObject entry = containerEntry(container);
				boolean own = container.getInt("containerid") > 0;
				double km = distance(point, entry, own ? "containerlatitude" : "offerlatitude", own ? "containerlongitude" : "offerlongitude");
				if (km <= range) {
					results.put(entry.put("distance", km));
				}
			}
			return list(results);
		}
		case "getclothcontainerdetail": {
			JSONObject container = q.containsKey("clothcontainerid")
					? find("clothcontainers", "containerid", q.get("clothcontainerid")) : null;
			JSONObject offer = find("offers", "offerid", container != null ? container.getString("offerid") : q.get("offerid"));
			if (!tickets.contains(q.get("ticket")) || offer == null || "0".equals(q.get("clothcontainerid"))) {
				return error("unknown ticket or cloth container");
			}
			JSONObject detail = offerDetail(offer, "advisors");
			detail.put("organisationname", organisation(offer).getString("organisationname"));
			detail.put("containerlatitude", container != null ? container.getString("containerlatitude") : "0");
			detail.put("containerlongitude", container != null ? container.getString("containerlongitude") : "0");
			return new JSONObject().put("results", new JSONArray().put(detail));
		}
		default:
			throw new IllegalArgumentException("unknown call " + call);
		}
	}

	private JSONObject list(JSONArray results) throws JSONException {
		String ticket = UUID.randomUUID().toString();
		tickets.add(ticket);
		return new JSONObject().put("ticket", ticket).put("results", results);
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", message);
	}

	private Iterable<JSONObject> each(String table) throws JSONException {
		JSONArray array = data.getJSONArray(table);
		java.util.List<JSONObject> rows = new java.util.ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	private JSONObject find(String table, String key, String value) throws JSONException {
		for (JSONObject row : each(table)) {
			if (row.getString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private JSONObject organisation(JSONObject row) throws JSONException {
		return find("organisations", "organisationcode", row.getString("organisationcode"));
	}

	/** The coordinates of the zipcode parameter, or of a "lat,lon" location; null when unknown. */
	private double[] point(Map<String, String> q) throws JSONException {
		if (q.containsKey("zipcode")) {
			JSONArray coordinates = data.getJSONObject("zipcodes").optJSONArray(q.get("zipcode"));
			return coordinates == null ? null : new double[] {coordinates.getDouble(0), coordinates.getDouble(1)};
		}
		String[] location = String.valueOf(q.get("location")).split(",");
		try {
			return new double[] {Double.parseDouble(location[0]), Double.parseDouble(location[1])};
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in km from the point to the row's coordinates; a row without them is never near. */
	private static double distance(double[] point, JSONObject row, String latKey, String lonKey) throws JSONException {
		double lat1 = Math.toRadians(point[0]);
		double lat2;
		double dLon;
		try {
			lat2 = Math.toRadians(Double.parseDouble(row.getString(latKey)));
			dLon = Math.toRadians(Double.parseDouble(row.getString(lonKey)) - point[1]);
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
		double dLat = lat2 - lat1;
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
	}

	private JSONArray offerTypes() throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject type : each("offertypes")) {
			JSONArray categories = new JSONArray();
			JSONArray given = type.getJSONArray("categories");
			for (int i = 0; i < given.length(); i++) {
				categories.put(new JSONObject().put("offercategoryid", given.getJSONObject(i).getString("id"))
						.put("offercategoryname", given.getJSONObject(i).getString("name")));
			}
			results.put(new JSONObject().put("offertypid", type.getString("offertypid"))
					.put("offertypdescription", type.getString("offertypdescription"))
					.put("offertypclass", type.getString("offertypclass")).put("offercategory", categories));
		}
		return results;
	}

	private JSONArray courseTypes() throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject type : each("coursetypes")) {
			results.put(new JSONObject().put("coursetypid", type.getString("coursetypid"))
					.put("coursetypdescription", type.getString("coursetypdescription"))
					.put("coursetypclass", type.getString("coursetypclass")));
		}
		return results;
	}

	private JSONObject offerEntry(JSONObject offer, double km) throws JSONException {
		JSONObject type = find("offertypes", "offertypid", offer.getString("offertypid"));
		JSONArray categories = new JSONArray();
		JSONArray given = type.getJSONArray("categories");
		for (int i = 0; i < given.length(); i++) {
			categories.put(new JSONObject().put("offertypcategoryid", given.getJSONObject(i).getString("id"))
					.put("offertypcategoryname", given.getJSONObject(i).getString("name")));
		}
		JSONObject entry = new JSONObject();
		for (String key : new String[] {"offerid", "offername", "offerstreet", "offercity", "offerzip", "offerurl",
				"organisationcode", "offerlatitude", "offerlongitude"}) {
			entry.put(key, offer.getString(key));
		}
		return entry.put("offertypdescription", type.getString("offertypdescription"))
				.put("offertypclass", type.getString("offertypclass"))
				.put("offertypurl", type.getString("offertypurl"))
				.put("organisationname", organisation(offer).getString("organisationname"))
				.put("distance", km).put("offertypcategory", categories);
	}

	private JSONObject offerDetail(JSONObject offer, String advisorKey) throws JSONException {
		JSONObject detail = new JSONObject();
		for (String key : new String[] {"offerlatitude", "offerlongitude", "offerdescription", "offercosts", "offermisc",
				"offername", "offerzip", "offercity", "offerstreet", "offerfax", "offerphone", "offeremail", "offerurl"}) {
			detail.put(key, offer.getString(key));
		}
		detail.put("offertypurl", find("offertypes", "offertypid", offer.getString("offertypid")).getString("offertypurl"));
		return detail.put(advisorKey, advisors(offer));
	}

	/** The row's advisors, or null (the key is then left out) for a row that has no advisor list. */
	private JSONArray advisors(JSONObject row) throws JSONException {
		JSONArray ids = row.optJSONArray("advisors");
		if (ids == null) {
			return null;
		}
		JSONArray results = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject advisor = new JSONObject(data.getJSONObject("advisors").getJSONObject(ids.getString(i)).toString());
			if (advisor.getString("picture").length() > 0) {
				advisor.put("picture", base + advisor.getString("picture"));
			}
			results.put(advisor);
		}
		return results;
	}

	private JSONObject courseEntry(JSONObject event, double km) throws JSONException {
		JSONObject type = find("coursetypes", "coursetypid", event.getString("coursetypid"));
		JSONObject entry = new JSONObject();
		for (String key : new String[] {"courseeventid", "courseeventstreet", "courseeventcity", "courseeventzip", "organisationcode",
				"courseeventlatitude", "courseeventlongitude", "courseeventprice", "courseeventfreeplaces", "courseeventregistration"}) {
			entry.put(key, event.getString(key));
		}
		JSONArray dates = event.getJSONArray("dates");
		return entry.put("coursename", type.getString("coursetypdescription"))
				.put("courseurl", type.getString("coursetypurl"))
				.put("coursetypdescription", type.getString("coursetypdescription"))
				.put("coursetypclass", type.getString("coursetypclass"))
				.put("coursetypurl", type.getString("coursetypurl"))
				.put("organisationname", organisation(event).getString("organisationname"))
				.put("distance", km + "km")
				.put("courseeventdate", dates.length() > 0 ? dates.getString(0) : "");
	}

	private JSONObject courseDetail(JSONObject event) throws JSONException {
		JSONObject org = organisation(event);
		JSONObject course = new JSONObject();
		for (String key : new String[] {"courseeventname", "courseeventprice", "courseeventfreeplaces", "courseeventregistration",
				"courseeventroom", "courseeventzip", "courseeventcity", "courseeventstreet", "courseeventlatitude",
				"courseeventlongitude", "coursedescription", "coursecosts", "coursemisc"}) {
			course.put(key, event.getString(key));
		}
		JSONArray dates = new JSONArray();
		for (int i = 0; i < event.getJSONArray("dates").length(); i++) {
			dates.put(new JSONObject().put("date", event.getJSONArray("dates").getString(i)));
		}
		return course.put("coursename", find("coursetypes", "coursetypid", event.getString("coursetypid")).getString("coursetypdescription"))
				.put("coursetypurl", find("coursetypes", "coursetypid", event.getString("coursetypid")).getString("coursetypurl"))
				.put("coursezip", org.getString("organisationzip")).put("coursecity", org.getString("organisationcity"))
				.put("coursestreet", org.getString("organisationstreet")).put("coursefax", org.getString("organisationfax"))
				.put("coursephone", org.getString("organisationfon")).put("courseemail", org.getString("organisationemail"))
				.put("coursedates", dates).put("advisors", advisors(event));
	}

	private JSONObject containerEntry(JSONObject container) throws JSONException {
		JSONObject offer = find("offers", "offerid", container.getString("offerid"));
		JSONObject entry = offerEntry(offer, 0);
		entry.remove("offertypclass");
		entry.remove("offertypcategory");
		entry.put("containerid", container.getString("containerid"));
		for (String key : new String[] {"containerstreet", "containerzip", "containercity", "containernote", "containerdistrict"}) {
			entry.put(key, container.optString(key));
		}
		entry.put("containerlatitude", container.optString("containerlatitude", "0"));
		return entry.put("containerlongitude", container.optString("containerlongitude", "0"));
	}

	/** RSS 2.0 of the donation dates between date_from and date_to within radius km of the postcode term. */
	private String feed(Map<String, String> q) throws JSONException, ParseException {
		SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
		Date from = day.parse(q.get("date_from"));
		Date to = day.parse(q.get("date_to"));
		double radius;
		try {
			radius = Double.parseDouble(q.get("radius"));
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("radius " + q.get("radius"));
		}
		JSONArray term = data.getJSONObject("zipcodes").optJSONArray(String.valueOf(q.get("term")));
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
				+ "<title>Blutspendetermine</title><link>" + base + "</link><description>Termine</description>");
		for (JSONObject date : term == null ? new java.util.ArrayList<JSONObject>() : each("blutspende")) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, date.getInt("days"));
			Date when = day.parse(day.format(calendar.getTime()));
			JSONArray place = data.getJSONObject("zipcodes").getJSONArray(date.getString("zip"));
			JSONObject coordinates = new JSONObject().put("lat", place.getString(0)).put("lon", place.getString(1));
			if (!when.before(from) && !when.after(to)
					&& distance(new double[] {term.getDouble(0), term.getDouble(1)}, coordinates, "lat", "lon") <= radius) {
				rss.append("<item><title>").append(xml(date.getString("zip") + " " + date.getString("city") + " am "
						+ day.format(when) + ", " + date.getString("from") + " bis " + date.getString("to")))
						.append("</title><description>").append(xml(date.getString("street") + " / " + date.getString("place")))
						.append("</description></item>");
			}
		}
		return rss.append("</channel></rss>").toString();
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
