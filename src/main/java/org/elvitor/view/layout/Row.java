/*
 * Holds one line of words and spaces and hands its drawing to a swappable policy object. Width is
 * the sum of its components and height is that of the tallest one. The three policies are shared
 * stateless instances. Left alignment draws the components side by side, centering shifts them by
 * half the free page width, and justification spreads the free width over the gaps between words.
 */
package org.elvitor.view.layout;

import org.elvitor.view.AbstractDrawableContainer;
import org.elvitor.view.IPageViewer;

class Row extends AbstractDrawableContainer {

	abstract static class AbstractDrawPolicy {
		
		abstract void draw( Row row, int x, int y, IPageViewer viewer );
		
	}

	private static class JustifiedDrawPolicy extends AbstractDrawPolicy {

		/**
		 * wordCount starts at -1, so it ends as the number of gaps between words. A leading Space
		 * is drawn and taken off the page width; other spaces are skipped. The remainder lgap is
		 * handed out one pixel per gap from the left, and sign covers a negative remainder.
		 * Example: a free width of 101 over 2 gaps gives gap 50 and lgap 1, so the first gap is
		 * 51.
		 */
		@Override
		void draw(Row row, int x, int y, IPageViewer viewer) {
			int lx = x;
			int ly = y;

			int length = 0;
			int wordCount = -1;
			int gap = 0;
			for ( AbstractDrawableContainer c: row.getComponents() ) {
				if ( c instanceof Word ) {
					length += c.getWidth();
					wordCount++;
				}
			}
			
			AbstractDrawableContainer fc = row.getFirstComponent();
			int viewWidth = viewer.getPageWidth();
			if ( fc instanceof Space ) {
				fc.draw( lx, ly, viewer );
				viewWidth -= fc.getWidth();
				lx += fc.getWidth();
			}
			if ( wordCount > 0 ) 
				gap = ( viewWidth - length ) / wordCount;
			int lgap = viewWidth - length - gap * wordCount;
			int sign = (lgap > 0) ? 1 : -1;
			
			for ( AbstractDrawableContainer c: row.getComponents() ) {
				if ( c instanceof Word ) {
					c.draw( lx, ly, viewer );
					lx += c.getWidth() + gap;
					if ( lgap != 0 ) {
						lx += sign;
						lgap-=sign;
					}
				}
			}
			
		}
		
	}

	private static class LeftAlignDrawPolicy extends AbstractDrawPolicy {

		@Override
		void draw(Row row, int x, int y, IPageViewer viewer) {
			int lx = x;
			int ly = y;
			for ( AbstractDrawableContainer c: row.getComponents() ) {
				c.draw( lx, ly, viewer );
				lx += c.getWidth();
			}
		}
		
	}

	/**
	 * The offset uses the row width without a leading Space, and that width still includes the
	 * hspace after the last word.
	 */
	private static class CenterAlignDrawPolicy extends AbstractDrawPolicy {

		@Override
		void draw(Row row, int x, int y, IPageViewer viewer) {
			int lx = x;
			int ly = y;
			int width = row.getWidth();
			AbstractDrawableContainer c = row.getFirstComponent();
			if ( c instanceof Space ) {
				width -= c.getWidth();
			}
			lx += (viewer.getPageWidth() - width) / 2;
			for ( AbstractDrawableContainer w: row.getComponents() ) {
				w.draw( lx, ly, viewer );
				lx += w.getWidth();
			}
		}
		
	}
	
	public static final AbstractDrawPolicy JUSTIFIED = new JustifiedDrawPolicy();
	public static final AbstractDrawPolicy LEFT_ALIGN = new LeftAlignDrawPolicy();
	public static final AbstractDrawPolicy CENTER_ALIGN = new CenterAlignDrawPolicy();

	/**
	 * A row is justified unless setDrawPolicy picks another policy.
	 */
	private AbstractDrawPolicy myDrawPolicy = JUSTIFIED;
	
	void setDrawPolicy( AbstractDrawPolicy policy ) {
		myDrawPolicy = policy;
	}
	
	@Override
	public void draw(int x, int y, IPageViewer viewer) {
		myDrawPolicy.draw( this, x , y, viewer );
	}

	@Override
	public int getWidth() {
		int width = 0;
		for ( AbstractDrawableContainer c: getComponents() ) {
			width += c.getWidth();
		}
		return width;
	}

	@Override
	public int getHeight() {
		int height = 0;
		for ( AbstractDrawableContainer c: getComponents() ) {
			height = ( c.getHeight() > height ) ? c.getHeight() : height;
		}
		return height;
	}

}
