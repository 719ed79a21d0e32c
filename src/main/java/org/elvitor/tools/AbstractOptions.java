package org.elvitor.tools;

import java.util.AbstractMap;

import javax.swing.JComponent;

/**
 * A part of the program whose options are kept across runs.
 * <p>
 * Every instance is known to {@link OptionsManager}, which stores its options under its ID when
 * the settings are saved, and gives them back at the next start.
 */
public abstract class AbstractOptions {

	/**
	 * Registration happens before the subclass's fields are set. That works because the manager
	 * only keeps the reference here and asks for the ID and options at save time.
	 */
	protected AbstractOptions() {
		OptionsManager.instance().addOptions(this);
	}

	/**
	 * @return the key the options are stored under, or null when there is nothing to store.
	 */
	public abstract String getID();

	/**
	 * @return the current options, by name.
	 */
	public abstract AbstractMap<String, String> getOptions();

	/**
	 * Hands the current options to the options manager now, under the current ID.
	 */
	public void forceSaveOptions() {
		// Nothing is stored when getID() gives null.
		OptionsManager.instance().storeOptions(this);
	}

	/**
	 * @return the panel that edits these options in the Options dialog, or null for none.
	 */
	public JComponent createOptionsPanel() {
		return null;
	}
} // AbstractOptions
