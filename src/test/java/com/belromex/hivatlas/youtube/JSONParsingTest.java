/*
 * Checks that JSONParsing.parsedData returns a map of five parallel lists. A reply that is not
 * JSON gives all five lists empty, and an entry without a media$description gets an empty string,
 * so the same index still refers to the same video in every list.
 */
package com.belromex.hivatlas.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JSONParsingTest {

	@Test
	public void aBrokenAnswerGivesEmptyLists() throws Exception {
		Map<String, Object> map = new JSONParsing().parsedData("<html>Service Unavailable</html>");
		assertEquals(5, map.size());
		for (Object list : map.values()) {
			assertTrue(((List<?>) list).isEmpty());
		}
	}

	@Test
	public void anEntryWithoutADescriptionKeepsTheListsInStep() throws Exception {
		// The three %s slots take an optional description field, the title and the video id.
		String entry = "{'media$group':{%s'media$title':{'$t':'%s'},'media$player':{'url':'p'},"
				+ "'yt$videoid':{'$t':'%s'},'media$thumbnail':[{'url':'t'}]}}";
		Map<String, Object> map = new JSONParsing().parsedData("{'feed':{'entry':["
				+ String.format(entry, "", "First", "one") + ","
				+ String.format(entry, "'media$description':{'$t':'Second text'},", "Second", "two") + "]}}");
		assertEquals(List.of("First", "Second"), map.get("VideoTitle"));
		assertEquals(List.of("", "Second text"), map.get("Description"));
	}
}
