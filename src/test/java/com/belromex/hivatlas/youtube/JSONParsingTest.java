package com.belromex.hivatlas.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JSONParsingTest {

	private static String entry(String id) {
		return "{'media$group':{'yt$videoid':{'$t':'" + id + "'},'media$title':{'$t':'Title " + id
				+ "'},'media$description':{'$t':'About " + id + "'},'media$player':{'url':'watch " + id
				+ "'},'media$thumbnail':[{'url':'thumb " + id + "'},{'url':'large " + id + "'}]}}";
	}

	@Test
	public void readsEveryEntryOfTheFeedInOrder() throws Exception {
		Map<String, Object> map = new JSONParsing().parsedData("{'feed':{'entry':[" + entry("a1") + "," + entry("b2") + "]}}");
		assertEquals(Arrays.asList("a1", "b2"), map.get("Video_ID"));
		assertEquals(Arrays.asList("Title a1", "Title b2"), map.get("VideoTitle"));
		assertEquals(Arrays.asList("About a1", "About b2"), map.get("Description"));
		assertEquals(Arrays.asList("watch a1", "watch b2"), map.get("VideoURL"));
		assertEquals(Arrays.asList("thumb a1", "thumb b2"), map.get("ImageUrl"));
	}

	@Test
	public void aBrokenOrEmptyAnswerGivesEmptyLists() throws Exception {
		for (String answer : new String[] { null, "<html>Service Unavailable</html>", "{'feed':{}}" }) {
			Map<String, Object> map = new JSONParsing().parsedData(answer);
			assertEquals(5, map.size());
			for (Object list : map.values()) {
				assertTrue(((List<?>) list).isEmpty());
			}
		}
	}
}
