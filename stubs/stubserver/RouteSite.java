package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the Google Maps route service (maps.google.com/maps?saddr=lat,lon&daddr=lat,lon
 * &output=kml). It answers a KML route from the asked start to the asked end: along the start's
 * parallel to the end's meridian, then along that meridian to the end, as "lon,lat" pairs split
 * by spaces in GeometryCollection, LineString, coordinates.
 */
final class RouteSite implements StandInServer.Site {

	public void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		if (!path.equals("/maps") || !"kml".equals(query.get("output"))) {
			StandInServer.send(exchange, 404, "text/plain", "no such page");
			return;
		}
		String[] from = query.get("saddr").split(",");
		String[] to = query.get("daddr").split(",");
		String coordinates = from[1] + "," + from[0] + " " + to[1] + "," + from[0] + " " + to[1] + "," + to[0];
		StandInServer.send(exchange, 200, "application/vnd.google-earth.kml+xml",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://earth.google.com/kml/2.0\"><Document>"
						+ "<name>" + query.get("saddr") + " to " + query.get("daddr") + "</name><Placemark><name>Route</name>"
						+ "<GeometryCollection><LineString><coordinates>" + coordinates
						+ "</coordinates></LineString></GeometryCollection></Placemark></Document></kml>\n");
	}
}
