package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
 * Stand-in for Twitter's OAuth and status endpoints (api.twitter.com); the sign-in page is the
 * browser's and is not rebuilt. request_token and access_token hand out a token and secret for any
 * request; authorize sends the browser back to the callback given with its request token, with a
 * verifier. statuses/update.json keeps a tweet that carries an access token handed out here and
 * has at most 140 characters, and answers with its id; it refuses any other.
 * statuses/user_timeline.json lists the tweets kept, oldest first.
 */
final class TwitterSite implements StandInServer.Site {

	private static final int MAX_LENGTH = 140;
	private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
	private static final Pattern CALLBACK = Pattern.compile("oauth_callback=\"([^\"]*)\"");

	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final List<String> tweets = new CopyOnWriteArrayList<String>();
	private final AtomicLong ids = new AtomicLong(5000);

	@Override
	public void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		String token = UUID.randomUUID().toString();
		String secret = "&oauth_token_secret=" + UUID.randomUUID();
		Matcher signed = TOKEN.matcher(authorization);
		String status = query.get("status");
		if (path.equals("/oauth/request_token")) {
			Matcher callback = CALLBACK.matcher(authorization);
			callbacks.put(token, callback.find() ? URLDecoder.decode(callback.group(1), StandardCharsets.UTF_8) : "oob");
			StandInServer.send(exchange, 200, "text/plain", "oauth_token=" + token + secret + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && callbacks.containsKey(String.valueOf(query.get("oauth_token")))) {
			exchange.getResponseHeaders().set("Location", callbacks.get(query.get("oauth_token"))
					+ "?oauth_token=" + query.get("oauth_token") + "&oauth_verifier=" + UUID.randomUUID());
			StandInServer.send(exchange, 302, "text/plain", "");
		} else if (path.equals("/oauth/access_token")) {
			accessTokens.add(token);
			StandInServer.send(exchange, 200, "text/plain", "oauth_token=" + token + secret);
		} else if (path.equals("/1.1/statuses/update.json")) {
			if (!signed.find() || !accessTokens.contains(signed.group(1))) {
				StandInServer.send(exchange, 401, "application/json",
						"{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			} else if (status == null || status.codePointCount(0, status.length()) > MAX_LENGTH) {
				StandInServer.send(exchange, 403, "application/json",
						"{\"errors\":[{\"code\":186,\"message\":\"Status is missing or over 140 characters.\"}]}");
			} else {
				String tweet = "{\"id\":" + ids.incrementAndGet() + ",\"text\":" + JSONObject.quote(status) + "}";
				tweets.add(tweet);
				StandInServer.send(exchange, 200, "application/json", tweet);
			}
		} else if (path.equals("/1.1/statuses/user_timeline.json")) {
			StandInServer.send(exchange, 200, "application/json", "[" + String.join(",", tweets) + "]");
		} else {
			StandInServer.send(exchange, 404, "text/plain", "unknown path " + path);
		}
	}
}
