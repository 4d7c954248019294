package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for YouTube, answered from the catalogue youtube.txt: the video search of
 * gdata.youtube.com (the JSON feed that JSONParsing reads), the thumbnails of i.ytimg.com (one
 * plain image, youtube_thumb.png) and the get_video_info of www.youtube.com (the stream map of
 * a catalogue video, an error for any other id). The stream addresses are never fetched here.
 */
final class YouTubeSite implements StandInServer.Site {

	public void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		List<String[]> videos = catalogue();
		try {
			if (path.equals("/feeds/api/videos")) {
				StandInServer.send(exchange, 200, "application/json", search(videos, query).toString());
			} else if (path.startsWith("/vi/") && find(videos, path.split("/")[2]) != null) {
				// Not sent as image/*: the JVM's URL.getContent() would make that an AWT image
				// where Android gives the stream.
				StandInServer.send(exchange, 200, "application/octet-stream",
						StandInServer.data("stubserver/youtube_thumb.png").readAllBytes());
			} else if (path.equals("/get_video_info")) {
				StandInServer.send(exchange, 200, "application/x-www-form-urlencoded",
						videoInfo(find(videos, query.get("video_id"))));
			} else {
				StandInServer.send(exchange, 404, "text/plain", "not found");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The videos whose title, description or keywords hold the term q, from start-index on. */
	private static JSONObject search(List<String[]> videos, Map<String, String> query) throws JSONException {
		String term = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
		int start = Integer.parseInt(query.getOrDefault("start-index", "1"));
		int max = Integer.parseInt(query.getOrDefault("max-results", "25"));
		JSONArray entries = new JSONArray();
		int found = 0;
		for (String[] v : videos) {
			String text = (v[1] + "\t" + v[2] + "\t" + v[3]).toLowerCase(Locale.ROOT);
			if (text.contains(term) && ++found >= start && entries.length() < max) {
				JSONObject group = new JSONObject()
						.put("yt$videoid", new JSONObject().put("$t", v[0]))
						.put("media$title", new JSONObject().put("$t", v[1]))
						.put("media$description", new JSONObject().put("$t", v[2]))
						.put("media$player", new JSONObject().put("url", "http://www.youtube.com/watch?v=" + v[0]))
						.put("media$thumbnail", new JSONArray().put(
								new JSONObject().put("url", "http://i.ytimg.com/vi/" + v[0] + "/default.jpg")));
				entries.put(new JSONObject().put("media$group", group));
			}
		}
		JSONObject feed = new JSONObject();
		if (entries.length() > 0) {
			feed.put("entry", entries);
		}
		return new JSONObject().put("feed", feed);
	}

	/** A query string: the stream map (one query string per format) or the refusal. */
	private static String videoInfo(String[] video) {
		if (video == null) {
			return "status=fail&errorcode=150&reason=" + encode("This video is unavailable.");
		}
		List<String> streams = new ArrayList<String>();
		for (String itag : video[4].split(",")) {
			streams.add("itag=" + itag + "&url="
					+ encode("http://www.youtube.com/videoplayback?id=" + video[0] + "&itag=" + itag));
		}
		return "status=ok&video_id=" + video[0] + "&url_encoded_fmt_stream_map=" + encode(String.join(",", streams));
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static String[] find(List<String[]> videos, String id) {
		for (String[] v : videos) {
			if (v[0].equals(id)) {
				return v;
			}
		}
		return null;
	}

	private static List<String[]> catalogue() throws IOException {
		List<String[]> videos = new ArrayList<String[]>();
		for (String line : StandInServer.lines("stubserver/youtube.txt")) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				videos.add(line.split("\t"));
			}
		}
		return videos;
	}
}
