/*
 * Holds the page's look: a base text style, an override style for each StylesEnum kind,
 * anti-aliasing and the background colour. The constructor seeds defaults, then the inner options
 * object, registered with the options manager by its superclass constructor, replaces them with
 * stored values. getStyle merges a kind's override onto whatever base the caller gives. The
 * options panel changes these fields directly and asks the controller to refresh the page after
 * each change, and getOptions reads them back when settings are saved.
 */
package org.elvitor.view.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractMap;
import java.util.EnumMap;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.elvitor.tools.AbstractOptions;
import org.elvitor.tools.ColorChooserControl;
import org.elvitor.tools.IColorListener;
import org.elvitor.tools.OptionsManager;
import org.elvitor.tools.OptionsParser;
import org.elvitor.view.IViewContext;
import org.elvitor.view.StylesEnum;
import org.elvitor.view.layout.IStyleChangedListener;
import org.elvitor.view.layout.TextStyle;
import org.elvitor.view.layout.TextStyleOptionsPanel;

/**
 * Text styles, anti-aliasing and background colour of the page, kept across runs and edited in
 * the Options dialog.
 */
public class ViewContext implements IViewContext {

	/**
	 * Used only to reach the controller for page refreshes.
	 */
	private DocumentViewFrame myFrame;
	private TextStyle myBaseStyle = new TextStyle();
	/**
	 * Each style holds only what it sets over the style it is merged on; null fields inherit.
	 */
	private EnumMap<StylesEnum, TextStyle> myStyles = new EnumMap<StylesEnum, TextStyle>(StylesEnum.class);
	private boolean myAntiAliasing = true;
	private Color myBackgroundColor = Color.WHITE;
	private ViewContextOptions myOptions;

	/**
	 * An inner class, so it reads and writes the context's fields directly.
	 */
	private class ViewContextOptions extends AbstractOptions {

		private static final String BASE_STYLE = "base_style";
		private static final String ANTI_ALIASING = "anti_aliasing";
		private static final String BACKGROUND = "background";

		@Override
		public String getID() {
			// The key of these settings in the file: a different ID would no longer find values
			// saved under this one.
			return "org.elvitor.view.impl.viewcontext";
		}

		@Override
		public AbstractMap<String, String> getOptions() {
			// One entry for each style kind plus three others; every kind has a style from the
			// constructor, so toString is never called on null.
			AbstractMap<String, String> optionsMap = new HashMap<String, String>();
			optionsMap.put(BASE_STYLE, myBaseStyle.toString());
			for (StylesEnum style : StylesEnum.values()) {
				optionsMap.put(style.name(), myStyles.get(style).toString());
			}
			optionsMap.put(ANTI_ALIASING, String.valueOf(myAntiAliasing));
			// Stored as the signed ARGB int, so white is saved as "-1".
			optionsMap.put(BACKGROUND, String.valueOf(myBackgroundColor.getRGB()));
			return optionsMap;
		}

		private void setupOptions() {
			AbstractMap<String, String> optionsMap = OptionsManager.instance().getOptions(this);
			// Null when nothing is stored under this ID, and the defaults stand.
			if (optionsMap == null) {
				return;
			}
			// Each key is checked on its own, so a key missing from the file keeps its default.
			if (optionsMap.get(BASE_STYLE) != null) {
				myBaseStyle = TextStyle.fromString(optionsMap.get(BASE_STYLE));
			}
			for (StylesEnum style : StylesEnum.values()) {
				if (optionsMap.get(style.name()) != null) {
					myStyles.put(style, TextStyle.fromString(optionsMap.get(style.name())));
				}
			}
			if (optionsMap.get(ANTI_ALIASING) != null) {
				myAntiAliasing = Boolean.parseBoolean(optionsMap.get(ANTI_ALIASING));
			}
			if (optionsMap.get(BACKGROUND) != null) {
				// new Color(int) ignores the alpha byte, so "-1" reads back as opaque white.
				myBackgroundColor = new Color(Integer.parseInt(optionsMap.get(BACKGROUND)));
			}
		}

		/**
		 * A tab for the base style, one for each other style, and one for the page.
		 */
		@Override
		public JComponent createOptionsPanel() {
			// One listener shared by every style tab.
			IStyleChangedListener listener = new IStyleChangedListener() {
				public void styleChanged(TextStyleOptionsPanel panel) {
					myFrame.getController().refreshPage();
				}
			};
			JTabbedPane tabs = new JTabbedPane();
			// each panel edits its own copy of the style in place, so the context takes that copy
			TextStyleOptionsPanel basePanel = new TextStyleOptionsPanel(myBaseStyle);
			myBaseStyle = basePanel.getSelectedStyle();
			basePanel.addStyleChangedListener(listener);
			tabs.add("Base", basePanel);
			for (StylesEnum style : StylesEnum.values()) {
				TextStyleOptionsPanel panel = new TextStyleOptionsPanel(myStyles.get(style));
				// The base panel was built and its copy put in myBaseStyle before this loop, so
				// each style tab gets the same base object the Base tab edits.
				panel.setBase(myBaseStyle);
				myStyles.put(style, panel.getSelectedStyle());
				panel.addStyleChangedListener(listener);
				tabs.add(style.name(), panel);
			}

			final JCheckBox antiAliasing = new JCheckBox("Anti-aliasing", myAntiAliasing);
			antiAliasing.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					myAntiAliasing = antiAliasing.isSelected();
					myFrame.getController().refreshPage();
				}
			});
			ColorChooserControl background = new ColorChooserControl();
			// setColor tells no listeners, so seeding the button does not refresh the page.
			background.setColor(myBackgroundColor);
			// The button has no text, so without a preferred size it would be tiny.
			background.setPreferredSize(new Dimension(150, 25));
			background.addColorListener(new IColorListener() {
				public void colorChanged(ColorChooserControl control) {
					myBackgroundColor = control.getColor();
					myFrame.getController().refreshPage();
				}
			});
			JPanel page = new JPanel();
			page.add(antiAliasing);
			page.add(background);
			page.add(new JLabel("Background color"));
			tabs.add("Page", page);
			return tabs;
		} // createOptionsPanel
	}

	// --------------------------------------------------------------

	public ViewContext(DocumentViewFrame frame) {
		myFrame = frame;
		// Every kind first gets an empty override, so none is missing from the map; four kinds
		// then get their own defaults, such as TITLE bold, size 22 and centred.
		for (StylesEnum style : StylesEnum.values()) {
			myStyles.put(style, createStyle(null, null, null));
		}
		myStyles.put(StylesEnum.TITLE, createStyle(Font.BOLD, 22, TextStyle.Align.CENTER));
		myStyles.put(StylesEnum.SUBTITLE, createStyle(Font.BOLD, null, TextStyle.Align.CENTER));
		myStyles.put(StylesEnum.STRONG, createStyle(Font.BOLD, null, null));
		myStyles.put(StylesEnum.EMPHASIS, createStyle(Font.ITALIC, null, null));
		// Stored values are applied only after the defaults are set, or the defaults would
		// overwrite them.
		myOptions = new ViewContextOptions();
		myOptions.setupOptions();
	}

	/**
	 * @return a style that sets only the given fields; the null ones are inherited.
	 */
	private static TextStyle createStyle(Integer fontStyle, Integer fontSize, TextStyle.Align align) {
		// The values go in the middle of five positions, with the first and last left empty;
		// createStyle(Font.BOLD, null, null) gives the string ";1;;;;".
		return TextStyle.fromString(OptionsParser.createOptionsString(null, fontStyle, fontSize, align, null));
	}

	public TextStyle getStyle(StylesEnum style, TextStyle base) {
		return TextStyle.merge(base, myStyles.get(style));
	}

	public TextStyle getBaseStyle() {
		return myBaseStyle;
	}

	public boolean isAntiAliasing() {
		return myAntiAliasing;
	}

	public Color getBackgroundColor() {
		return myBackgroundColor;
	}
} // ViewContext
