/*
 * Contract supplying text styles looked up by enum key with a caller-given default, plus
 * antialiasing and background color settings.
 */
package org.elvitor.view;

import java.awt.Color;

import org.elvitor.view.layout.TextStyle;

public interface IViewContext {
	TextStyle getStyle(StylesEnum aStyle, TextStyle aDefaultStyle);
	
	TextStyle getBaseStyle();
	
	boolean isAntiAliasing();
	Color getBackgroundColor();
} // IViewContext
