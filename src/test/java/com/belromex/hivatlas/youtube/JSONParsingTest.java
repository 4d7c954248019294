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
}
