package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside servers the app calls (its feed and job servers, and the other sites
 * that the Site classes beside this one answer for). One JDK HttpServer on 127.0.0.1:80 answers
 * both proxy requests ("GET http://host/path?query", from java.net.URL with the http.proxyHost
 * setting) and plain ones carrying a Host header (Apache's client, through stubs/hosts). It
 * answers by host and path; an unknown host or path gets 404.
 */
public final class StandInServer {

	/** One outside site: answers the requests for its host. */
	public interface Site {
		void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException;
	}

	private static final Map<String, Site> SITES = new HashMap<String, Site>();
	private static HttpServer server;

	static {
		// Each outside host the app calls, with the site that answers for it.
		SITES.put("newsfeed.example", new FeedSite("/webservices.php", null));
		SITES.put("portal.example", new FeedSite("/hivjobs.php", "/hivjobs_desc.php"));
		SITES.put("216.119.85.221", new RssSite());
		SITES.put("allafrica.com", new RssSite());
		SITES.put("www.who.int", new RssSite());
		SITES.put("gdata.youtube.com", new YouTubeSite());
		SITES.put("i.ytimg.com", new YouTubeSite());
		SITES.put("www.youtube.com", new YouTubeSite());
		SITES.put("graph.facebook.com", new FacebookSite());
		SITES.put("api.twitter.com", new TwitterSite());
		SITES.put("maps.googleapis.com", new PlacesSite());
		SITES.put("maps.google.com", new RouteSite());
	}

	private StandInServer() {
	}

	/**
	 * Starts the server once. When port 80 is already taken by a copy of this server (another
	 * class loader in the same JVM), that copy answers and this one stays down.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException alreadyServed) {
			return;
		}
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", StandInServer::dispatch);
		server.start();
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			}
			Site site = SITES.get(host);
			if (site == null) {
				send(exchange, 404, "text/plain", "unknown host " + host);
			} else {
				site.answer(exchange, uri.getPath(), parseQuery(uri.getRawQuery()));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** The query's (or a form body's) names and values, decoded. */
	public static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return query;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return query;
	}

	public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** A data file of stubs/, read from the class path. */
	public static InputStream data(String name) {
		return StandInServer.class.getResourceAsStream("/" + name);
	}

	/** The lines of a text data file of stubs/. */
	public static List<String> lines(String name) throws IOException {
		try (InputStream in = data(name)) {
			return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"));
		}
	}

	/** The text with the characters that XML reserves escaped, for an element or an attribute. */
	public static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
