/*
 * Checks that ParsingContainer.getParsedResponse returns null, not an exception, both for
 * truncated XML and for a complete document holding only an info element with a nid.
 */
package com.belromex.hivatlas.main;

import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;

public class ParsingContainerTest {

	@Test
	public void aBrokenResponseGivesNull() {
		assertNull(new ParsingContainer().getParsedResponse(new InputSource(new StringReader("<root><info><nid>7</nid>"))));
		assertNull(new ParsingContainer().getParsedResponse(new InputSource(new StringReader("<root><info><nid>7</nid></info></root>"))));
	}
}
