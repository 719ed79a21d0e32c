/*
 * Holds the words of one paragraph and, after buildRows, the rows they wrap into with vertical
 * spaces between the rows. Before buildRows the component list is plain words in reading order;
 * buildRows replaces it with Row, Space, Row and so on, and sets the row count. A window of
 * visible rows, set through setFirstRow and setLastRow, limits what draw paints and what getHeight
 * reports. getRowsFromTop and getRowsFromBottom tell the page builder how many rows fit a given
 * height.
 */
package org.elvitor.view.layout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

import org.elvitor.model.IReadingCursorMemento;
import org.elvitor.view.AbstractDrawableContainer;
import org.elvitor.view.IPageViewer;

class Paragraph extends AbstractDrawableContainer {
	
	/**
	 * Maps each alignment to the shared Row policy given to the rows that buildRows creates.
	 */
	private static HashMap<TextStyle.Align, Row.AbstractDrawPolicy> myAlignMap;
	static {
		myAlignMap = new HashMap<TextStyle.Align, Row.AbstractDrawPolicy>();
		myAlignMap.put( TextStyle.Align.LEFT, Row.LEFT_ALIGN );
		myAlignMap.put( TextStyle.Align.JUSTIFIED, Row.JUSTIFIED );
		myAlignMap.put( TextStyle.Align.CENTER, Row.CENTER_ALIGN );
	}

	private int myWidth = 0;
	private int myRowCount = 0;
	private int myFirstRow = 0;
	/**
	 * Visible rows run from myFirstRow to myLastRow inclusive; MAX_VALUE shows every row and -1
	 * hides them all.
	 */
	private int myLastRow = Integer.MAX_VALUE;
	/**
	 * Running sum while components are added; updateHeight replaces it with the height of the
	 * visible window.
	 */
	private int myHeight = 0;
	private TextStyle myStyle;
	/**
	 * When true, the first row opens with a horizontal indent of the style's first hspace.
	 */
	private boolean myStart;

	Paragraph( boolean start, TextStyle style) {
		super();
		myStart = start;
		myStyle = style;
	}
	
	TextStyle getStyle() {
		return myStyle;
	}
	
	/**
	 * A non-row component counts with the row before it, so a vertical space is drawn only when
	 * the row above it is shown. Example: showing rows 1 to 2 of R0 S R1 S R2 S R3 draws R1 S R2
	 * S.
	 */
	public void draw(int x, int y, IPageViewer viewer) {
		int lx = x;
		int ly = y;
		int rowCounter = -1;
		for ( AbstractDrawableContainer c: getComponents() ) {
			if ( c instanceof Row ) rowCounter++;
			if ( rowCounter < myFirstRow ) {
				continue;
			}
			if ( rowCounter > myLastRow ) {
				break;
			}
			c.draw( lx, ly, viewer );
			ly += c.getHeight();
		}
	}

	/**
	 * Returns the memento of the first word in the given row, or null when the index is out of
	 * range or the row holds no word.
	 */
	public IReadingCursorMemento getCursorMemento( int rowNumber ) {
		if ( ( rowNumber < 0 ) || ( rowNumber >= myRowCount ) ) return null;
		int counter = -1;
		for ( AbstractDrawableContainer c1: getComponents() ) {
			if ( c1 instanceof Row ) counter++;
			if ( counter == rowNumber ) {
				for ( AbstractDrawableContainer c2: c1.getComponents() ) {
					if ( c2 instanceof Word ) {
						return ((Word)c2).getCursorMemento();
					}
				}
			}
		}
		return null;
	}
	
	public void setFirstRow( int firstRow ) {
		myFirstRow = firstRow;
		updateHeight();
	}

	public void setLastRow( int lastRow ) {
		myLastRow = lastRow;
		updateHeight();
	}
	
	/**
	 * Uses the same row window as draw, so getHeight matches what draw paints.
	 */
	protected void updateHeight() {
		myHeight = 0;
		int rowCounter = -1;
		for ( AbstractDrawableContainer c: getComponents() ) {
			if ( c instanceof Row ) rowCounter++;
			if ( rowCounter < myFirstRow ) {
				continue;
			}
			if ( rowCounter > myLastRow ) {
				break;
			}
			myHeight += c.getHeight();
		}
	}
	@Override
	public int getWidth() {
		return myWidth;
	}

	@Override
	public int getHeight() {
		return myHeight;
	}
	
	public int getRowsCount() {
		return myRowCount;
	}
	
	/**
	 * Counts the rows from the top that fit in the given height. A space is charged only between
	 * rows, when a later row is tested, so a space after the last row is never charged. Example:
	 * rows of 20, spaces of 5, height 50: one row needs 20, two need 45, and three would need 70,
	 * so the result is 2.
	 */
	public int getRowsFromTop( int height ) {

		ListIterator<AbstractDrawableContainer> it = getForwardIterator();
		int currentHeight = 0;
		int lastSpaceHeight = 0;
		int result = 0;
		
		while( it.hasNext() ) {
			AbstractDrawableContainer c = it.next();
			if ( !(c instanceof Row) ) {
				if ( currentHeight > 0 ) 
				lastSpaceHeight += c.getHeight(); 
				continue;
			}
			if ( currentHeight + lastSpaceHeight + c.getHeight() > height ) {
				return result;
			}
			result++;
			currentHeight += c.getHeight() + lastSpaceHeight;
			lastSpaceHeight = 0;
		}
		
		return result;
		
	}
	
	/**
	 * Mirrors getRowsFromTop from the bottom, so the trailing space, met before any row, is never
	 * charged.
	 */
	public int getRowsFromBottom( int height ) {

		ListIterator<AbstractDrawableContainer> it = getBackwardIterator();
		int currentHeight = 0;
		int lastSpaceHeight = 0;
		int result = 0;
		
		while( it.hasPrevious() ) {
			AbstractDrawableContainer c = it.previous();
			if ( !(c instanceof Row) ) {
				if ( currentHeight > 0 ) 
					lastSpaceHeight += c.getHeight(); 
				continue;
			}
			if ( currentHeight + lastSpaceHeight + c.getHeight() > height ) {
				return result;
			}
			result++;
			currentHeight += c.getHeight() + lastSpaceHeight;
			lastSpaceHeight = 0;
		}

		return result;
		
	}
	
	@Override
	public void addComponentFirst(AbstractDrawableContainer component) {
		super.addComponentFirst( component );
		addComponentRoutine( component );
	}
	
	@Override
	public void addComponentLast(AbstractDrawableContainer component) {
		super.addComponentLast( component );
		addComponentRoutine( component );
	}
	
	/**
	 * Keeps width and height current, both while words are added before buildRows and while rows
	 * are added during it.
	 */
	private void addComponentRoutine(AbstractDrawableContainer component) {
		myWidth += component.getWidth();
		myHeight += component.getHeight();
	}
	
	/**
	 * Wraps the held words at pageWidth. A row's width includes the hspace after each word, so
	 * that space counts against the next word. Example: width 100, indent 20, words of 30 and
	 * hspace 5: the row reaches 55 and then 90, and a third word would make 120, so it opens a new
	 * row.
	 */
	public void buildRows( int pageWidth ) {
		myHeight = 0;
		myWidth = 0;
		// The old list becomes the word source, and a fresh list is filled through
		// addComponentLast, which rebuilds width and height from zero.
		LinkedList<AbstractDrawableContainer> words = myComponents;
		myComponents = new LinkedList<AbstractDrawableContainer>();
		Row activeRow = new Row();
		if ( myStart) {
			activeRow.addComponentFirst( Space.getHorizontalSpace( 
					myStyle.getFirstHSpace() 
					) );
		}
		activeRow.setDrawPolicy( myAlignMap.get( myStyle.getAlign() ) );
		// A paragraph with no words still gets one empty row.
		myRowCount = 1;
		for ( AbstractDrawableContainer w: words ) {
			// A word that is wider than the page on its own still goes into a row, so a row may be
			// over the width. A first word that does not fit after the indent starts the first row
			// again without it, so no row is left without a word.
			if ( activeRow.getWidth() + w.getWidth()  > pageWidth ) {
				if ( w != words.getFirst() ) {
					addComponentLast( activeRow );
					addComponentLast( Space.getVerticalSpace( myStyle.getVSpace() ) );
					myRowCount++;
				}
				activeRow = new Row();
				activeRow.setDrawPolicy( myAlignMap.get( myStyle.getAlign() ) );
			}
			activeRow.addComponentLast( w );
			activeRow.addComponentLast( 
					Space.getHorizontalSpace( 
							myStyle.getHSpace() 
							) 
					);
		}
		addComponentLast( activeRow );
		// The last row of a justified paragraph is drawn left aligned, so it is not stretched to
		// the full width.
		if ( myStyle.getAlign() == TextStyle.Align.JUSTIFIED ) {
			activeRow.setDrawPolicy( Row.LEFT_ALIGN );
		}
	}
	
	
	
}
