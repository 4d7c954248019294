package com.belromex.hivatlas.youtube;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParsing {
	Map<String, String> empDetailsMap;
	Map<String, Object> map;
	Map<String, Object> sortedMap;
	private static final String ENTRY = "entry";
	private static final String FEED = "feed";
	private static final String MEDIA_DESCRIPTION = "media$description";
	private static final String MEDIA_GROUP = "media$group";
	private static final String MEDIA_PLAYER = "media$player";
	private static final String MEDIA_THUMBNAIL = "media$thumbnail";
	private static final String MEDIA_TITLE = "media$title";
	private static final String SUB_TAG = "$t";
	private static final String URL = "url";
	private static final String YT_VIDEO_ID = "yt$videoid";

	private final String IMAGEURL_KEY = "ImageUrl";
	private final String VIDEOID_KEY = "Video_ID";
	private final String DESCRIPTION_KEY = "Description";
	private final String VIDEOURL_KEY = "VideoURL";
	private final String VIDEOTITLE_KEY = "VideoTitle";

	/**
	 * Returns five parallel lists keyed by the *_KEY names. A missing description, title, player or
	 * id gives an empty string in that list for that entry, so indexes stay in step.
	 */
	public Map<String, Object> parsedData(String jsonResponse)
			throws JSONException {

		// Holds one list per video attribute, keyed by the *_KEY names.
		Map<String, Object> map = new HashMap<String, Object>();
		ArrayList<String> VideoIdArr = new ArrayList<String>();

		ArrayList<String> VideoIconArr = new ArrayList<String>();

		ArrayList<String> VideoDescArr = new ArrayList<String>();

		ArrayList<String> VideoURLArr = new ArrayList<String>();

		ArrayList<String> VideotitleArr = new ArrayList<String>();

		// Get the json String from the service and Create JsonObject
		JSONObject jsonObject = null;
		try {

			// A null or malformed response, or a missing feed or entry array, leaves jsonObject,
			// feed or entries null. The next try catches the resulting
			// NullPointerException, so the method returns five empty lists.
			jsonObject = new JSONObject(jsonResponse);
		} catch (Exception e) {

			e.printStackTrace();
		}

		JSONObject feed = null;
		try {

			feed = jsonObject.optJSONObject(FEED);
		} catch (Exception e) {

			e.printStackTrace();
		}
		JSONArray entries = null;

		try {

			entries = feed.optJSONArray(ENTRY);
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (entries != null) {

			/*
			 * Parsing description, title, player URL, video id and thumbnail
			 * of each feed entry.
			 */
			for (int entryIndex = 0; entryIndex < entries.length(); entryIndex++) {

				JSONObject entry = null;
				try {

					entry = entries.optJSONObject(entryIndex);

				} catch (Exception e) {

					e.printStackTrace();
				}

				// This and the thumbnail lookup run outside any try. A missing entry, media group
				// or thumbnail array throws out of the method.
				JSONObject mediaGroup = entry
						.optJSONObject(MEDIA_GROUP);

				JSONObject description = null;
				try {

					description = mediaGroup
							.optJSONObject(MEDIA_DESCRIPTION);
					VideoDescArr.add(description.getString(SUB_TAG));
				} catch (Exception e) {
					VideoDescArr.add("");

					e.printStackTrace();
				}

				try {

					VideotitleArr.add(mediaGroup
							.optJSONObject(MEDIA_TITLE).getString(SUB_TAG));
				} catch (Exception e) {
					VideotitleArr.add("");

					e.printStackTrace();
				}

				JSONObject player = null;
				try {

					player = mediaGroup
							.optJSONObject(MEDIA_PLAYER);
					VideoURLArr.add(player.getString(URL));

				} catch (Exception e) {
					VideoURLArr.add("");

					e.printStackTrace();
				}
				JSONObject videoId = null;
				try {

					videoId = mediaGroup
							.optJSONObject(YT_VIDEO_ID);
					VideoIdArr.add(videoId.getString(SUB_TAG));

				} catch (Exception e) {
					VideoIdArr.add("");

					e.printStackTrace();
				}

				JSONArray thumbnails = mediaGroup
						.optJSONArray(MEDIA_THUMBNAIL);
				// Only the first thumbnail is kept. An empty thumbnail array throws JSONException
				// to the caller.
				JSONObject firstThumbnail = thumbnails.getJSONObject(0);
				VideoIconArr.add(firstThumbnail.getString(URL));

			}
		}
		map.put(IMAGEURL_KEY, VideoIconArr);
		map.put(VIDEOID_KEY, VideoIdArr);
		map.put(DESCRIPTION_KEY, VideoDescArr);
		map.put(VIDEOURL_KEY, VideoURLArr);
		map.put(VIDEOTITLE_KEY, VideotitleArr);

		return map;
	}

}
