/*
 * Checks that BaseFeedParser reads the title, link and description of each item of an RDF feed.
 * The feed is fetched over HTTP from StandInServer, and the assertions pin the item count and
 * order: two items, the first one's title, the second one's link and description.
 */
package com.belromex.hivatlas.rssfeed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BaseFeedParserTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class, before any parser sends its request.
		StandInServer.start();
	}

	@Test
	public void readsTheItemsOfAnRdfFeed() {
		List<Message> messages = new BaseFeedParser("http://allafrica.com/tools/headlines/rdf/aids/headlines.rdf").parse();
		assertEquals(2, messages.size());
		assertEquals("Uganda: Free Testing Week Draws Thousands", messages.get(0).getTitle());
		assertEquals("http://allafrica.com/stories/kenya_mothers_clinic.html", messages.get(1).getLink().toString());
		assertEquals("The clinic offers tests and treatment to pregnant women.", messages.get(1).getDescription());
	}
}
