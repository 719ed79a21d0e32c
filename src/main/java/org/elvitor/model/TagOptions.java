/*
 * Attribute map plus an opening/closing flag passed along with tag nodes and to listener events;
 * instances start as opening tags with no attributes.
 */
package org.elvitor.model;

import java.util.HashMap;

/**
 * Options for open/close tag.
 * Tag has a flag isOpeningTag and a set of attributes with values.
 */
public class TagOptions {
	private boolean myOpeningTag = true;
	private HashMap<String,String> myAttributes = new HashMap<>();

	public void addAttribute(String key, String value) {
		// A null key or value is dropped silently, so isSet stays false for that key.
		if (value == null || key == null) {
			return;
		}
		myAttributes.put(key, value);
	}

	public String getStringAttribute(String key) {
		return myAttributes.get(key);
	}

	public Integer getIntegerAttribute(String key) {
		// Integer.valueOf throws NumberFormatException when the key is absent (null) or the value
		// is not a decimal number, so check isSet first.
		return Integer.valueOf(myAttributes.get(key));
	}

	public boolean isSet(String key) {
		return myAttributes.keySet().contains(key);
	}

	public void setOpeningTag(boolean isOpeningTag) {
		myOpeningTag = isOpeningTag;
	}

	public boolean isOpeningTag() {
		return myOpeningTag;
	}

	/**
	 * Closing options never carry attributes.
	 */
	public static TagOptions closingTagOptions() {
		TagOptions tagOpts = new TagOptions();
		tagOpts.setOpeningTag(false);
		return tagOpts;
	}
}
