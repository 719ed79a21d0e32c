/*
 * String constants naming the tags the model accepts. BodyModel.buildTOC compares opening tag
 * names against TITLE and SECTION to place table of contents entries, and Model.addTOCItem
 * registers its title listener under TITLE and SUBTITLE, so these values must match the tag names
 * the cursors report.
 */
package org.elvitor.model;

/**
 * Enumeration of all possibly accepted
 * by the model tags.
 */
public class Tag {
	public static final String BODY = "body";
	public static final String SECTION = "section";
	public static final String TITLE = "title";
	public static final String IMAGE = "image";
	public static final String EPIGRAPH = "epigraph";
	public static final String ANNOTATION = "annotation";
	public static final String P = "p";
	public static final String EMPTY_LINE = "empty-line";
	public static final String POEM = "poem";
	public static final String SUBTITLE = "subtitle";
	public static final String CITE = "cite";
	public static final String STYLE = "style";
	public static final String STRONG = "strong";
	public static final String EMPHASIS = "emphasis";
	public static final String A = "a";
	public static final String V = "v";
	public static final String TEXT_AUTHOR = "text-author";

}
