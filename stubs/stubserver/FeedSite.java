package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the app's own feed server (newsfeed.example) and job server (portal.example). Its
 * items are the lines of feeds.txt ("nid|type|title|description"). The list path answers the items
 * of the asked type as info elements (nid, title); the description path, where the host has one,
 * answers the asked nid as jobs/desc. An unknown type or nid gets 404, as from a missing page.
 */
public class FeedSite implements StandInServer.Site {

	private final String listPath;
	private final String descPath;

	public FeedSite(String listPath, String descPath) {
		this.listPath = listPath;
		this.descPath = descPath;
	}

	@Override
	public void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		boolean list = path.equals(listPath);
		String key = list ? query.get("type") : path.equals(descPath) ? query.get("nid") : null;
		StringBuilder xml = new StringBuilder();
		for (String line : StandInServer.lines("stubserver/feeds.txt")) {
			String[] item = line.split("\\|", 4);
			if (item.length < 4 || !item[list ? 1 : 0].equals(key)) {
				continue;
			}
			if (list) {
				xml.append("<info><nid>").append(StandInServer.escapeXml(item[0])).append("</nid><title>").append(StandInServer.escapeXml(item[2])).append("</title></info>");
			} else {
				xml.append("<jobs><desc>").append(StandInServer.escapeXml(item[3])).append("</desc></jobs>");
			}
		}
		if (xml.length() == 0) {
			StandInServer.send(exchange, 404, "text/plain", "no item for " + path + " " + query);
		} else {
			StandInServer.send(exchange, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + xml + "</root>");
		}
	}
}
