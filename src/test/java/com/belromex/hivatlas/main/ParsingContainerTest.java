package com.belromex.hivatlas.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.ArrayList;

import org.junit.Test;
import org.xml.sax.InputSource;

public class ParsingContainerTest {

	@Test
	public void readsTheNidAndTitleOfEachItem() {
		ArrayList<ParsingItems> items = new ParsingContainer().getParsedResponse(new InputSource(new StringReader(
				"<root><info><nid>7</nid><title> First </title></info><info><nid>9</nid><title>Second</title></info></root>")));
		assertEquals(2, items.size());
		assertEquals("7", items.get(0).getNid());
		assertEquals("First", items.get(0).getTitle());
		assertEquals("9", items.get(1).getNid());
		assertEquals("Second", items.get(1).getTitle());
	}

	@Test
	public void aBrokenResponseGivesNull() {
		assertNull(new ParsingContainer().getParsedResponse(new InputSource(new StringReader("<root><info><nid>7</nid>"))));
		assertNull(new ParsingContainer().getParsedResponse(new InputSource(new StringReader("<root><info><nid>7</nid></info></root>"))));
	}
}
