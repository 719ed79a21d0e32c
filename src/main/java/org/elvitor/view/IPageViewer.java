/*
 * Contract for the surface that displays a page tree and supplies its size, graphics and font
 * rendering context.
 */
package org.elvitor.view;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

public interface IPageViewer {
	int getPageWidth();
	int getPageHeight();
	
	void setPage(AbstractDrawableContainer aPage);
	
	FontRenderContext getFontRenderContext();
	
	Graphics2D getGraphics2D();
} // IPageViewer
