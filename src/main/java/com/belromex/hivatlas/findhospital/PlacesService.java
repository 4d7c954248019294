package com.belromex.hivatlas.findhospital;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the places of a type near a point with the Google Places search.
 */
public class PlacesService {

	private static final String PLACES_SEARCH_URL = "http://maps.googleapis.com/maps/api/place/search/json?";
	/** How far from the point, in metres, places are searched. */
	private static final int RADIUS = 5000;
	private String apiKey;

	public PlacesService(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * The places of the given type within RADIUS of the point, as the search answers them
	 * (nearest first); null when the search fails or finds none.
	 */
	public List<Place> findPlaces(double latitude, double longitude,
			String placeSpecification) {
		String urlString = PLACES_SEARCH_URL + "location=" + latitude + ","
				+ longitude + "&radius=" + RADIUS + "&types="
				+ placeSpecification + "&sensor=false&key=" + apiKey;
		try {
			StringBuilder content = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL(urlString).openStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				content.append(line);
			}
			reader.close();
			JSONObject answer = new JSONObject(content.toString());
			if (!"OK".equals(answer.getString("status")))
				return null;
			JSONArray results = answer.getJSONArray("results");
			List<Place> places = new ArrayList<Place>();
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				JSONObject location = result.getJSONObject("geometry")
						.getJSONObject("location");
				places.add(new Place(result.getString("name"), result
						.getString("reference"), result.getString("icon"),
						location.getDouble("lat"), location.getDouble("lng")));
			}
			return places;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
