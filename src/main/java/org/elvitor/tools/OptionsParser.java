package org.elvitor.tools;

/**
 * Writes values into one options string and reads them back in the same order.
 * <p>
 * Each value is followed by a separator; a separator or an escape character inside a value is
 * escaped, so any string comes back whole. A null is written as an empty value.
 */
public class OptionsParser {
	private static final char SEPARATOR = ';';
	private static final char ESCAPE = '\\';

	private String myOptions;
	private int myPos = 0;

	public OptionsParser(String options) {
		myOptions = options;
	}

	/**
	 * For example ("a;b", null, 7) gives a\;b;;7; and a String[] passed alone gives one value per
	 * item.
	 */
	public static String createOptionsString(Object... values) {
		StringBuilder res = new StringBuilder();
		for (Object value : values) {
			String str = (value != null) ? value.toString() : "";
			for (char c : str.toCharArray()) {
				if (c == SEPARATOR || c == ESCAPE)
					res.append(ESCAPE);
				res.append(c);
			}
			res.append(SEPARATOR);
		}
		return res.toString();
	} // createOptionsString

	/**
	 * Every value ends with a separator, so this is true exactly while values remain; an empty
	 * string holds none.
	 */
	public boolean hasNextOption() {
		return myPos < myOptions.length();
	}

	/**
	 * Past the last value an empty string is returned.
	 */
	public String getNextStringOption() {
		StringBuilder res = new StringBuilder();
		while (myPos < myOptions.length()) {
			char c = myOptions.charAt(myPos++);
			if (c == SEPARATOR)
				break;
			// An escape as the very last character is kept as itself.
			if (c == ESCAPE && myPos < myOptions.length())
				c = myOptions.charAt(myPos++);
			res.append(c);
		}
		return res.toString();
	} // getNextStringOption

	/**
	 * An empty value (a null written) gives null.
	 */
	public Integer getNextIntegerOption() {
		String str = getNextStringOption();
		// Text that is not a number throws NumberFormatException.
		return str.isEmpty() ? null : Integer.valueOf(str);
	}

	public boolean getNextBooleanOption() {
		// Only "true", in any case, gives true; an empty value gives false.
		return Boolean.parseBoolean(getNextStringOption());
	}
} // OptionsParser
