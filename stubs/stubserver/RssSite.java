package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the RSS feed sites of the Latest News list (rssfeed.MainScreenActivity). Its items
 * are the lines of rss.txt ("feed address|title|link|description", the address being the feed's
 * host and path). A known address gets its items as an RSS 2.0 document, or as RSS 1.0 in its RDF
 * form when the address ends in ".rdf"; an unknown one gets 404.
 */
public class RssSite implements StandInServer.Site {

	@Override
	public void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		String address = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "") + path;
		boolean rdf = address.endsWith(".rdf");
		StringBuilder items = new StringBuilder();
		for (String line : StandInServer.lines("stubserver/rss.txt")) {
			String[] f = line.split("\\|", 4);
			if (f.length == 4 && f[0].equals(address)) {
				items.append(rdf ? "<item rdf:about=\"" + StandInServer.escapeXml(f[2]) + "\">" : "<item>")
						.append("<title>").append(StandInServer.escapeXml(f[1])).append("</title>")
						.append("<link>").append(StandInServer.escapeXml(f[2])).append("</link>")
						.append("<description>").append(StandInServer.escapeXml(f[3])).append("</description></item>\n");
			}
		}
		if (items.length() == 0) {
			StandInServer.send(exchange, 404, "text/plain", "no feed at " + address);
			return;
		}
		String channel = "<channel" + (rdf ? " rdf:about=\"http://" + StandInServer.escapeXml(address) + "\">" : ">")
				+ "<title>" + StandInServer.escapeXml(address) + "</title><link>http://" + StandInServer.escapeXml(address) + "</link>";
		String doc = rdf
				? "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\">\n"
						+ channel + "</channel>\n" + items + "</rdf:RDF>\n"
				: "<rss version=\"2.0\">\n" + channel + "\n" + items + "</channel></rss>\n";
		StandInServer.send(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + doc);
	}
}
