/*
 * Checks that createOptionsString and OptionsParser give back each value in order.
 */
package org.elvitor.tools;

import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsParserTest {

	@Test
	public void valuesComeBackInOrderWholeAndNullsAsEmpty() {
		// The first value holds both a separator and a trailing escape character; the two nulls
		// are written as empty values.
		String options = OptionsParser.createOptionsString("C:\\books;new\\", 7, null, true, null, -3);
		OptionsParser parser = new OptionsParser(options);
		assertEquals("C:\\books;new\\", parser.getNextStringOption());
		assertEquals(Integer.valueOf(7), parser.getNextIntegerOption());
		assertNull(parser.getNextIntegerOption());
		assertTrue(parser.getNextBooleanOption());
		assertEquals("", parser.getNextStringOption());
		// Still true here, as -3 is left.
		assertTrue(parser.hasNextOption());
		assertEquals(Integer.valueOf(-3), parser.getNextIntegerOption());
		assertFalse(parser.hasNextOption());
	}

	@Test
	public void anArrayGivesOneValueAnItem() {
		// A String[] fills the varargs itself, so each item is one value, and the empty item still
		// adds a separator.
		OptionsParser parser = new OptionsParser(OptionsParser.createOptionsString(new String[] { "/a;b.fb2", "" }));
		assertEquals("/a;b.fb2", parser.getNextStringOption());
		assertTrue(parser.hasNextOption());
		assertEquals("", parser.getNextStringOption());
		assertFalse(parser.hasNextOption());
		// An empty array gives an empty string, with no values.
		assertFalse(new OptionsParser(OptionsParser.createOptionsString(new String[0])).hasNextOption());
	}
}
