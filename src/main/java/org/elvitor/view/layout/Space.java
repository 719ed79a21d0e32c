/*
 * Draws nothing and keeps a fixed width or height, for indents, gaps after words and gaps between
 * rows and paragraphs. Instances are cached per size in two static maps, so spaces of equal size
 * are one shared object that may sit in many containers. Vertical spaces have zero width, and
 * horizontal ones have zero height.
 */
package org.elvitor.view.layout;

import java.util.HashMap;

import org.elvitor.view.AbstractDrawableContainer;
import org.elvitor.view.IPageViewer;

class Space extends AbstractDrawableContainer {

	private static HashMap<Integer, Space> myVerticalSpaces = new HashMap<Integer, Space>();
	private static HashMap<Integer, Space> myHorizontalSpaces = new HashMap<Integer, Space>();
	
	private int myWidth;
	private int myHeight;
	
	private Space(int width, int height) {
		super();
		myWidth = width;
		myHeight = height;
	}
	
	static Space getVerticalSpace( int height ) {
		if (!myVerticalSpaces.containsKey( height )) {
			myVerticalSpaces.put( height, new Space( 0, height ) );
		}
		return myVerticalSpaces.get( height );
	}
	
	static Space getHorizontalSpace( int width ) {
		if (!myHorizontalSpaces.containsKey( width )) {
			myHorizontalSpaces.put( width, new Space( width, 0 ) );
		}
		return myHorizontalSpaces.get( width );
	}
	@Override
	public void draw(int x, int y, IPageViewer viewer) {
		//do nothing
	}
	
	@Override
	public int getWidth() {
		return myWidth;
	}


	@Override
	public int getHeight() {
		return myHeight;
	}
	
}
