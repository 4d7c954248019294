package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Facebook's Graph API (graph.facebook.com); the sign-in itself is the Facebook app's
 * and is not rebuilt. /oauth/access_token hands out a token for any request. A POST to a path such
 * as /me/feed or /me/videos (multipart or form fields) that carries a token handed out here is kept
 * in memory and answered with its id; one without such a token is refused. A GET on the same path
 * lists what was posted there, oldest first, with a file field as its size ("N bytes").
 */
final class FacebookSite implements StandInServer.Site {

	private static final String EXPIRES_IN = "5184000";
	private static final Pattern BOUNDARY = Pattern.compile("boundary=(.+)");
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, List<String>> posts = new ConcurrentHashMap<String, List<String>>();
	private final AtomicLong ids = new AtomicLong(1000);

	@Override
	public void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		if (path.equals("/oauth/access_token")) {
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			StandInServer.send(exchange, 200, "text/plain", "access_token=" + token + "&expires=" + EXPIRES_IN);
			return;
		}
		List<String> kept = posts.computeIfAbsent(path, p -> new CopyOnWriteArrayList<String>());
		if (exchange.getRequestMethod().equals("GET")) {
			StandInServer.send(exchange, 200, "application/json", "{\"data\":[" + String.join(",", kept) + "]}");
			return;
		}
		Map<String, String> fields = fields(exchange);
		fields.putAll(query);
		if (!tokens.contains(fields.remove("access_token"))) {
			StandInServer.send(exchange, 400, "application/json",
					"{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\"}}");
			return;
		}
		String id = "\"100001_" + ids.incrementAndGet() + "\"";
		StringBuilder post = new StringBuilder("{\"id\":" + id);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			post.append(',').append(JSONObject.quote(field.getKey())).append(':').append(JSONObject.quote(field.getValue()));
		}
		kept.add(post.append('}').toString());
		StandInServer.send(exchange, 200, "application/json", "{\"id\":" + id + "}");
	}

	/** The fields of a multipart or URL-encoded body; a file field's value is its size. */
	private static Map<String, String> fields(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Matcher boundary = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		if (!boundary.find()) {
			return StandInServer.parseQuery(body);
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
			int start = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(part);
			if (start < 0 || !name.find() || name.start() > start) {
				continue;
			}
			String value = part.substring(start + 4, part.length() - 2);
			fields.put(name.group(1), part.substring(0, start).contains("filename=") ? value.length() + " bytes"
					: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return fields;
	}
}
