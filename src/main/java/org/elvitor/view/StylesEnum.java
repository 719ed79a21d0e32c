package org.elvitor.view;

/**
 * Keys for per-element text styles looked up through IViewContext.getStyle.
 */
public enum StylesEnum {
	NORMAL,		// for text with font style "plain"

	TITLE,		// for text in <title>
	SUBTITLE,	// for text in <subtitle>
	
	STRONG,		// for text with font style "bold"
	EMPHASIS,	// for text with<emphasis> (normally, italic)

	EPIGRAPH,	// for text in <epigraph>
	V,			// for text in <v>
	POEM,		// for text in <poem>

	TEXT_AUTHOR	// for text in <text-author>
} // StylesEnum
