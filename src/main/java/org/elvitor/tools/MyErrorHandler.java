package org.elvitor.tools;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Records the parse errors of one document: the error level is above 0 once an error was reported.
 */
class MyErrorHandler implements ErrorHandler {
	private int myErrorLevel = 0;

	public int getErrorLevel() {
		return myErrorLevel;
	}

	/**
	 * Warnings are printed but leave the error level unchanged.
	 */
	public void warning(SAXParseException e) {
		System.out.println("XML warning : " + e.getMessage());
	}

	public void error(SAXParseException e) {
		System.out.println("XML error : " + e.getMessage());
		// max keeps a level of 2 from a fatal error from being lowered by a later error.
		myErrorLevel = Math.max(myErrorLevel, 1);
	}

	/**
	 * Not printed: the parser then throws, and the loader prints the message.
	 */
	public void fatalError(SAXParseException e) {
		myErrorLevel = 2;
	}
} // MyErrorHandler
