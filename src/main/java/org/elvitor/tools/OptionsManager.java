package org.elvitor.tools;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the options of every {@link AbstractOptions} in one XML settings file in the user's home
 * directory: read at the first use, written by {@link #saveSettings()}.
 */
public class OptionsManager {
	private static final String SETTINGS_FILE = ".fb2reader.xml";
	private static final String SETTINGS_TAG = "settings";
	private static final String OPTIONS_TAG = "options";
	private static final String OPTION_TAG = "option";
	private static final String ID_ATTR = "id";
	private static final String NAME_ATTR = "name";
	private static final String VALUE_ATTR = "value";

	/**
	 * Building the manager reads the settings file. So the first instance() call does the read,
	 * which may come from an AbstractOptions constructor.
	 */
	private static OptionsManager myInstance = null;

	private LinkedList<AbstractOptions> myOptionsList = new LinkedList<AbstractOptions>();
	/**
	 * Options by ID: as read from the file, then as handed over by the live options objects.
	 */
	private HashMap<String, AbstractMap<String, String>> myStoredOptions = new HashMap<String, AbstractMap<String, String>>();

	public static OptionsManager instance() {
		if (myInstance == null) {
			myInstance = new OptionsManager();
		}
		return myInstance;
	}

	private OptionsManager() {
		loadSettings();
	}

	private static String getSettingsFileName() {
		return new File(System.getProperty("user.home"), SETTINGS_FILE).getPath();
	}

	/**
	 * Registration order is the order of the panels in the Options dialog.
	 */
	void addOptions(AbstractOptions options) {
		myOptionsList.add(options);
	}

	void storeOptions(AbstractOptions options) {
		String id = options.getID();
		if (id != null) {
			// The returned map replaces the whole entry for the ID, including what was read from
			// the file, so names it no longer holds are dropped.
			myStoredOptions.put(id, options.getOptions());
		}
	}

	/**
	 * @return the options stored for the ID of the given object, or null.
	 */
	public AbstractMap<String, String> getOptions(AbstractOptions options) {
		String id = options.getID();
		return (id != null) ? myStoredOptions.get(id) : null;
	}

	/**
	 * A missing or broken file leaves no stored options, so everything starts with its defaults.
	 */
	private void loadSettings() {
		// With no file nothing is read, and every options object keeps its defaults.
		if (!new File(getSettingsFileName()).exists()) {
			return;
		}
		Document doc = XMLManagerUtility.load(getSettingsFileName());
		if (doc == null) {
			return;
		}
		// Matches options elements at any depth. When two have the same ID, the later one wins; a
		// missing id attribute gives the empty string.
		NodeList optionsList = doc.getElementsByTagName(OPTIONS_TAG);
		for (int i = 0; i < optionsList.getLength(); i++) {
			Element optionsElt = (Element) optionsList.item(i);
			HashMap<String, String> map = new HashMap<String, String>();
			NodeList optionList = optionsElt.getElementsByTagName(OPTION_TAG);
			for (int j = 0; j < optionList.getLength(); j++) {
				Element optionElt = (Element) optionList.item(j);
				// A later option with the same name overwrites an earlier one; a missing attribute
				// gives the empty string.
				map.put(optionElt.getAttribute(NAME_ATTR), optionElt.getAttribute(VALUE_ATTR));
			}
			myStoredOptions.put(optionsElt.getAttribute(ID_ATTR), map);
		}
	} // loadSettings

	/**
	 * Collects the options of every live object, then writes them with all other stored options.
	 */
	public void saveSettings() {
		// Storing every live object first writes the values changed since its last
		// forceSaveOptions. Entries whose ID has no live object are written back as read.
		for (AbstractOptions options : myOptionsList) {
			storeOptions(options);
		}
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException cfg_e) {
			System.out.println("OptionsManager : " + cfg_e.getMessage());
			return;
		}
		Element root = doc.createElement(SETTINGS_TAG);
		doc.appendChild(root);
		// HashMap order, so the order of options elements in the file may differ between saves.
		for (Map.Entry<String, AbstractMap<String, String>> options : myStoredOptions.entrySet()) {
			Element optionsElt = doc.createElement(OPTIONS_TAG);
			optionsElt.setAttribute(ID_ATTR, options.getKey());
			for (Map.Entry<String, String> option : options.getValue().entrySet()) {
				// a null value is left out, so it reads back as unset
				if (option.getValue() == null) {
					continue;
				}
				Element optionElt = doc.createElement(OPTION_TAG);
				optionElt.setAttribute(NAME_ATTR, option.getKey());
				optionElt.setAttribute(VALUE_ATTR, option.getValue());
				optionsElt.appendChild(optionElt);
			}
			root.appendChild(optionsElt);
		}
		XMLManagerUtility.save(root, getSettingsFileName());
	} // saveSettings

	/**
	 * @return a modal dialog with the options panel of every options object that has one.
	 */
	public JDialog getOptionsDialog(Frame owner) {
		// true makes the dialog modal: setVisible(true) blocks until Close disposes it. Each call
		// builds new panels.
		final JDialog dialog = new JDialog(owner, "Options", true);
		Box panels = Box.createVerticalBox();
		for (AbstractOptions options : myOptionsList) {
			JComponent panel = options.createOptionsPanel();
			if (panel != null) {
				panels.add(panel);
			}
		}
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(close);
		dialog.getContentPane().add(panels, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.PAGE_END);
		// Sized to the panels before being centred on the owner.
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		return dialog;
	} // getOptionsDialog
} // OptionsManager
