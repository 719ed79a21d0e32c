/*
 * Stacks its child containers vertically at one x position: draw moves y down by each child's
 * height. The width is that of the widest child, and the height is the sum of the child heights.
 */
package org.elvitor.view.layout;

import org.elvitor.view.AbstractDrawableContainer;
import org.elvitor.view.IPageViewer;

class Page extends AbstractDrawableContainer {

	public void draw(int x, int y, IPageViewer viewer) {
		
		int lx = x;
		int ly = y;
		for ( AbstractDrawableContainer c: getComponents() ) {
			c.draw( lx, ly, viewer );
			ly += c.getHeight();
		}
		
	}

	public int getWidth() {
		int width = 0;
		for ( AbstractDrawableContainer c: getComponents() ) {
			width  = ( c.getWidth() > width ) ? c.getWidth() : width;
		}
		return width;
	}

	public int getHeight() {
		int height = 0;
		for ( AbstractDrawableContainer c: getComponents() ) {
			height += c.getHeight();
		}
		return height;
	}
	
}
