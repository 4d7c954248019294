/*
 * Reads the hospitals file on each request, keeps lines within the radius by haversine distance on
 * a 6371 km sphere, and returns them as Places JSON.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Google Places search (maps.googleapis.com/maps/api/place/search/json). It
 * answers, from the hospitals of stubs/stubserver/hospitals.txt, those within the asked radius
 * (metres) of the asked location, nearest first, in the search's JSON form; a request without a
 * key is denied.
 */
final class PlacesSite implements StandInServer.Site {

	public void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		if (!path.equals("/maps/api/place/search/json")) {
			StandInServer.send(exchange, 404, "text/plain", "no such page");
			return;
		}
		String[] location = query.get("location").split(",");
		double lat = Double.parseDouble(location[0]);
		double lng = Double.parseDouble(location[1]);
		double radius = Double.parseDouble(query.get("radius"));
		List<Object[]> found = new ArrayList<Object[]>();
		List<String> lines = StandInServer.lines("stubserver/hospitals.txt");
		for (int n = 1; n <= lines.size(); n++) {
			String line = lines.get(n - 1);
			String[] f = line.split("\\|");
			if (line.startsWith("#")) {
				continue;
			}
			double distance = metres(lat, lng, Double.parseDouble(f[1]), Double.parseDouble(f[2]));
			if (distance <= radius) {
				found.add(new Object[] { distance, n, f });
			}
		}
		// The real search ranks by prominence unless rankby=distance is asked; this stub always
		// sorts by distance.
		found.sort(Comparator.comparing(o -> (Double) o[0]));
		String key = query.get("key");
		// Any non-empty key passes here, whereas the real Places service denies a key it does not
		// recognise.
		String status = key == null || key.isEmpty() ? "REQUEST_DENIED" : found.isEmpty() ? "ZERO_RESULTS" : "OK";
		try {
			JSONArray results = new JSONArray();
			for (Object[] o : "OK".equals(status) ? found : new ArrayList<Object[]>()) {
				String[] f = (String[]) o[2];
				JSONObject place = new JSONObject();
				place.put("name", f[0]);
				place.put("vicinity", f[3]);
				place.put("reference", "hospital-" + o[1]);
				place.put("icon", "http://maps.gstatic.com/mapfiles/place_api/icons/doctor-71.png");
				place.put("types", new JSONArray().put("hospital"));
				place.put("geometry", new JSONObject().put("location",
						new JSONObject().put("lat", Double.parseDouble(f[1])).put("lng", Double.parseDouble(f[2]))));
				results.put(place);
			}
			JSONObject answer = new JSONObject().put("html_attributions", new JSONArray());
			answer.put("results", results).put("status", status);
			StandInServer.send(exchange, 200, "application/json; charset=UTF-8", answer.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The great-circle distance in metres between two points given in degrees. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}
}
