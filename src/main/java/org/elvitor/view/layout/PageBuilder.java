/*
 * Lays out one page of text from a reading cursor, either forward from a start position or
 * backward from an end position. Tag events from the cursor drive two kinds of listeners. Style
 * listeners push and pop a TextStyle stack, and paragraph listeners open and close Paragraph
 * objects that collect styled Words. Each closed paragraph is broken into rows and added to the
 * Page until the summed height passes the viewer's page height. A finalize step then hides the
 * rows that do not fit and records the page start or end on the controller. All layout state lives
 * in fields that init resets, so a builder serves one build at a time.
 */
package org.elvitor.view.layout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

import org.elvitor.model.IEventListener;
import org.elvitor.model.IReadingCursor;
import org.elvitor.model.IReadingCursorMemento;
import org.elvitor.model.TagOptions;
import org.elvitor.view.AbstractDrawableContainer;
import org.elvitor.view.IController;
import org.elvitor.view.IPageBuilder;
import org.elvitor.view.StylesEnum;

public class PageBuilder implements IPageBuilder {

	/**
	 * Maps each styled tag to its style kind. addStyle rejects a tag missing here, so every tag
	 * given a StyleEventListener in registerListeners must also be in this map.
	 */
	private static HashMap<String, StylesEnum> myStylesMap;
	static {
		myStylesMap = new HashMap<String, StylesEnum>();
		myStylesMap.put( "p", StylesEnum.NORMAL );
		myStylesMap.put( "title", StylesEnum.TITLE );
		myStylesMap.put( "subtitle", StylesEnum.SUBTITLE );
		myStylesMap.put( "strong", StylesEnum.STRONG );
		myStylesMap.put( "emphasis", StylesEnum.EMPHASIS );
		myStylesMap.put( "epigraph", StylesEnum.EPIGRAPH );
		myStylesMap.put( "poem", StylesEnum.POEM );
		myStylesMap.put( "v", StylesEnum.V );
		myStylesMap.put( "text-author", StylesEnum.TEXT_AUTHOR );
	}
	
	
	private int myPageHeight;
	
	/**
	 * Height of the closed paragraphs plus the spaces between them. myDelta holds the trailing
	 * space of the last closed paragraph, which is added only once another paragraph follows it.
	 */
	private int myCurrentHeight;
	private int myDelta;
	/**
	 * init puts the base style from the view context at the bottom; each new word and paragraph
	 * takes the top entry.
	 */
	private LinkedList<TextStyle> myStylesStack = new LinkedList<TextStyle>();
	private boolean myParagraphEnded;
	private Paragraph myParagraph;
	private Page myPage;
	private IController myController;
	
	/**
	 * Pops owed to tags that were left: closed when going forward, opened when going backward.
	 * removeStyle applies them after the current word has been built.
	 */
	private int myStylesToRemove = 0;
	/**
	 * True only while the cursor's fireStackEvents runs; the forward paragraph listener reads it.
	 */
	private boolean myStackEvents = false;
	
	private void resetBuilder() {
		myController = null;
		myPage = new Page();
		myParagraph = null;
		myParagraphEnded = false;
		myPageHeight = 0;
		myCurrentHeight = 0;
		myDelta = 0;
		myStylesToRemove = 0;
		myStylesStack.clear();
	}
	
	private void init( IController controller ) {
		resetBuilder();
		myController = controller;
		// Page height is read once per build, so a viewer resize only takes effect on the next
		// build.
		myPageHeight = myController.getPageViewer().getPageHeight();
		myStylesStack.addLast( myController.getViewContext().getBaseStyle() );
	}
	
	public AbstractDrawableContainer buildPageForward( 
			IController controller,
			IReadingCursorMemento startPosition ) {
		
		// These null returns happen before the controller's page bounds are touched: no model, a
		// position that cannot be restored, or nothing after it.
		if ( controller.getModel() == null ) return null;
		init( controller );
		
		IReadingCursor cursor = myController.getModel().restoreCursor( startPosition );
		if ( cursor == null ) return null;
		
		if ( !cursor.hasNext() ) return null;
		
		myController.setPageStart( startPosition );
		
		// Listeners must be registered before fireStackEvents, so the tag events it fires reach
		// the style and paragraph listeners before the first word is read.
		registerForwardListeners( cursor );
		fireStackEvents( cursor, true );
		fillPageForward( cursor );
		finalizeAfterForward();

		return myPage;
	}
	
	/**
	 * Brackets the cursor's fireStackEvents with the myStackEvents flag, so paragraphs opened by
	 * the events fired there can be told apart.
	 */
	private void fireStackEvents( IReadingCursor cursor, boolean forward ) {
		myStackEvents = true;
		cursor.fireStackEvents( forward );
		myStackEvents = false;
	}
	
	public AbstractDrawableContainer buildPageBackward( 
			IController controller,
			IReadingCursorMemento endPosition ) {
		
		if ( controller.getModel() == null ) return null;
		init( controller );
		IReadingCursor cursor = myController.getModel().restoreCursor( endPosition ); 
		
		if ( cursor == null ) return null;

		if ( !cursor.hasPrevious() ) return null;

		myController.setPageEnd( endPosition );
		
		registerBackwardListeners( cursor );
		fireStackEvents( cursor, false );
		fillPageBackward( cursor );
		
		// Less than a page was filled before the beginning was reached. The page is built again
		// forward from the first row of the topmost paragraph, which also fills the space below.
		if ( myCurrentHeight < myPageHeight ) {
			IReadingCursorMemento startPosition = ((Paragraph)myPage.getFirstComponent()).getCursorMemento( 0 );
			myController.setPageStart( startPosition );
			return buildPageForward(myController,  startPosition );
		}
		
		// Drops the vertical space after the bottom paragraph, so that finalizeAfterBackward
		// neither counts it in that paragraph's height nor reserves room for it.
		ListIterator<AbstractDrawableContainer> it = myPage.getLastComponent().getBackwardIterator();
		AbstractDrawableContainer lc = it.previous();
		if ( lc instanceof Space ) {
			it.remove();
			((Paragraph)myPage.getLastComponent()).updateHeight();
		}

		finalizeAfterBackward();

		return myPage;
	}

	private void fillPageForward( IReadingCursor cursor ) {
		
		
		// The height test runs before each word, so the loop stops only after a closed paragraph
		// pushes the total past the page height, and finalizeAfterForward trims the overflow. A
		// paragraph still open when the cursor runs out is never added to the page.
		while ( myCurrentHeight <= myPageHeight ) {
			if ( !cursor.hasNext() ) break;
			// The memento is taken before next(), so each word records where it starts; a page end
			// built from it is read again as that word.
			IReadingCursorMemento memento = cursor.getMemento();
			Word word = newWord( cursor.next(), memento );
			// Words outside a paragraph tag are read but not laid out; the styles of tags that
			// closed at them are still popped.
			if ( myParagraph == null ) {
				removeStyle();
				continue;
			}
			myParagraph.addComponentLast( word );
			if ( myParagraphEnded ) {
				myParagraphEnded = false;
				finalizeParagraphWhileForward();
				myParagraph = null;
			}
			removeStyle();
		}
		
	}
	
	private void fillPageBackward( IReadingCursor cursor ) {
		
		
		while ( myCurrentHeight <= myPageHeight ) {
			if ( !cursor.hasPrevious() ) break;
			// Here the memento is taken after previous() has returned the word. Words are
			// prepended, so the paragraph keeps reading order.
			Word word = newWord( cursor.previous(), cursor.getMemento() );
			if ( myParagraph == null ) {
				removeStyle();
				continue;
			}
			myParagraph.addComponentFirst( word );
			if ( myParagraphEnded ) {
				myParagraphEnded = false;
				finalizeParagraphWhileBackward();
				myParagraph = null;
			}
			removeStyle();
		}
		
	}
	
	/**
	 * Walks the paragraphs from the top with the remaining height and stops at the first one whose
	 * rows do not all fit. That paragraph is cut after its last fitting row, and the page end
	 * becomes the first word of the first row cut. Example: 4 rows with 2 fitting gives the page
	 * end at row 2 and setLastRow(1), so rows 0 and 1 show. Every paragraph after it gets
	 * setLastRow(-1), which hides all its rows.
	 */
	private void finalizeAfterForward() {
	
		int viewHeight = myController.getPageViewer().getPageHeight();
		
		Paragraph lastParagraph = null;
		
		int lastRow = 0;
		
		ListIterator<AbstractDrawableContainer> it = myPage.getForwardIterator();
		
		while ( it.hasNext() ) {
			lastParagraph = (Paragraph)it.next();
			
			lastRow = lastParagraph.getRowsFromTop( viewHeight );
			if ( lastParagraph.getRowsCount() == lastRow ) {
				// Paragraph height includes its trailing vertical space, so that space is also
				// taken from what remains for the next paragraph.
				viewHeight -= lastParagraph.getHeight();
				continue;
			}
			break;			
		}
		
		if ( lastParagraph == null ) return;
		
		// Every row fits and no paragraph follows, so nothing was cut and a null page end is
		// stored.
		if ( (lastParagraph.getRowsCount() <= lastRow)
			&& !it.hasNext() ) {
			myController.setPageEnd( null );
			return;
		}
		
		IReadingCursorMemento p = lastParagraph.getCursorMemento( lastRow );
		
		myController.setPageEnd( p );
		lastParagraph.setLastRow( lastRow - 1 );

		while ( it.hasNext() ) {
			((Paragraph)it.next()).setLastRow( -1 );
		}
		
	}

	/**
	 * Mirrors finalizeAfterForward from the bottom. It finds the paragraph that only partly fits
	 * and keeps its bottom rows through setFirstRow. The page start becomes the first word of the
	 * first kept row, and every paragraph above it is hidden with setLastRow(-1).
	 */
	private void finalizeAfterBackward() {
		
		int viewHeight = myController.getPageViewer().getPageHeight();
		
		Paragraph lastParagraph = null;
		
		int lastRow = 0;
		
		ListIterator<AbstractDrawableContainer> it = myPage.getBackwardIterator();
		
		while ( it.hasPrevious() ) {
			lastParagraph = (Paragraph)it.previous();
			AbstractDrawableContainer lastComponent = lastParagraph.getLastComponent();
			// getRowsFromBottom never charges the trailing space below the bottom row, so that
			// space is taken off the height here. The bottom paragraph already lost its space in
			// buildPageBackward, so nothing is taken off for it.
			lastRow = lastParagraph.getRowsFromBottom( 
					viewHeight - (lastComponent instanceof Space?lastComponent.getHeight():0) );
			
			if ( lastParagraph.getRowsCount() > lastRow ) {
				break;
			}
			else {
				viewHeight -= lastParagraph.getHeight();
			}
			
		}
		
		if ( lastParagraph == null ) return;

			
		// No row of the bottom paragraph fits and there is none below it, so its last row is shown
		// though it does not fit.
		if ( ( lastRow == 0 ) && ( it.nextIndex() == myPage.getComponents().size() - 1 ) ) {
			lastRow = 1;
		}
		// No row of this paragraph fits, but one lies below it, so the page starts at the first
		// row of the paragraph below. The two next() calls step over this paragraph to that one,
		// and previous() steps back so the closing loop also hides this paragraph.
		if ( lastRow == 0 ) {
			it.next();
			lastParagraph = (Paragraph)it.next(); 
			lastRow = lastParagraph.getRowsCount(); 
			it.previous();
		}
		// Turns a count of rows kept from the bottom into the index of the first kept row.
		// Example: 5 rows with 2 fitting gives first row 3, and a full count gives 0.
		lastRow = lastParagraph.getRowsCount() - lastRow;
		
		lastParagraph.setFirstRow(  lastRow  );
		
		IReadingCursorMemento p = lastParagraph.getCursorMemento( lastRow );
		
		myController.setPageStart(p);
		
		while ( it.hasPrevious() ) {
			((Paragraph)it.previous()).setLastRow( -1 );
		}
		
	}
	
	/**
	 * Rows are built only when a paragraph closes, at the page width. The height added is the
	 * previous paragraph's trailing space plus this paragraph's rows, and this paragraph's own
	 * space waits in myDelta. Example: rows of 30 with a space of 10 add 30 for the first
	 * paragraph and 40 for the second.
	 */
	private void finalizeParagraphWhileForward() {
		
		myParagraph.buildRows( myController.getPageViewer().getPageWidth() );
		myCurrentHeight += myDelta + myParagraph.getHeight();
		myParagraph.addComponentLast( Space.getVerticalSpace( myParagraph.getStyle().getFirstVSpace() ) );
		myDelta = myParagraph.getLastComponent().getHeight();
		myPage.addComponentLast( myParagraph );
	}
	
	/**
	 * Uses the same accounting as the forward case, but the paragraph goes above those already on
	 * the page. Its space still follows its rows, and myDelta is counted when the next paragraph
	 * up closes.
	 */
	private void finalizeParagraphWhileBackward() {
		
		myParagraph.buildRows( myController.getPageViewer().getPageWidth() );
		myCurrentHeight += myDelta + myParagraph.getHeight();
		myParagraph.addComponentLast( Space.getVerticalSpace( myParagraph.getStyle().getFirstVSpace() ) );
		myDelta = myParagraph.getLastComponent().getHeight();
		myPage.addComponentFirst( myParagraph );
	}
	
	private void registerForwardListeners( IReadingCursor cursor ) {
		registerListeners( cursor, new IEventListener() {

			public void onOpenTagEvent(IReadingCursor cursor, TagOptions options) {
				// A paragraph opened during fireStackEvents is built with canIndent false, so its
				// first row gets no indent.
				myParagraph = newParagraph( !myStackEvents );
			}

			public void onCloseTagEvent(IReadingCursor cursor, TagOptions options) {
				myParagraphEnded = true;
			}
			
		},
		true
		);
	}
	
	/**
	 * Going backward, a closing tag is met first and starts a paragraph, and the opening tag ends
	 * it. These paragraphs are built indentable.
	 */
	private void registerBackwardListeners( IReadingCursor cursor ) {
		registerListeners( cursor, new IEventListener() {

			public void onOpenTagEvent(IReadingCursor cursor, TagOptions options) {
				myParagraphEnded = true;
			}

			public void onCloseTagEvent(IReadingCursor cursor, TagOptions options) {
				myParagraph = newParagraph( true );
			}
			
		},
		false
		);
	}
	
	/**
	 * For each tag, the style listener is added before the paragraph listener. newParagraph takes
	 * the stack top when it runs, so a paragraph gets its tag's style only if that push has
	 * already happened. Only text-author, v, p and subtitle form paragraphs; the other tags change
	 * the style only.
	 */
	private void registerListeners( IReadingCursor cursor, IEventListener listener, boolean forward ) {
		// given style
		cursor.addListener( "text-author", new StyleEventListener( "text-author", forward ) );
		cursor.addListener( "poem", new StyleEventListener( "poem", forward ) );
		cursor.addListener( "v", new StyleEventListener( "v", forward ) );
		cursor.addListener( "p", new StyleEventListener( "p", forward ) );
		cursor.addListener( "title", new StyleEventListener( "title", forward ) );
		cursor.addListener( "subtitle", new StyleEventListener( "subtitle", forward ) );
		cursor.addListener( "strong", new StyleEventListener( "strong", forward ) );
		cursor.addListener( "emphasis", new StyleEventListener( "emphasis", forward ) );
		cursor.addListener( "epigraph", new StyleEventListener( "epigraph", forward ) );
		// handle start of the paragraph
		cursor.addListener( "text-author", listener );
		cursor.addListener( "v", listener );
		cursor.addListener( "p", listener );
		cursor.addListener( "subtitle", listener );
	}
	
	/**
	 * Derives the tag's style from the current top, so nested tags build on the enclosing style.
	 * Throws for a tag missing from myStylesMap.
	 */
	private void addStyle( String tag ) {
		if ( !myStylesMap.keySet().contains( tag ) ) {
			throw new RuntimeException( "Invalid style tag" );
		}

		TextStyle baseStyle = myStylesStack.getLast();
		myStylesStack.addLast( myController.getViewContext().getStyle( myStylesMap.get( tag ), baseStyle ) );
	}
	
	/**
	 * Pops wait until the current word has taken its style, so that word keeps the style of a tag
	 * left while it was read.
	 */
	private void removeStyle() {
		for ( int i = 0; i < myStylesToRemove; i++ ) {
			myStylesStack.removeLast();			
		}
		myStylesToRemove = 0;
	}
	
	private Word newWord( String word, IReadingCursorMemento memento ) {
		Word result = new Word( word, memento, myController.getPageViewer() );
		result.setStyle( myStylesStack.getLast() );
		return result;
	}

	private Paragraph newParagraph( boolean canIndent ) {
		return new Paragraph( canIndent, myStylesStack.getLast() );
	}
	
	/**
	 * Pushes a style when its tag is entered and owes a pop when it is left. Entering is the
	 * opening tag forward and the closing tag backward.
	 */
	private class StyleEventListener implements IEventListener {

		private final String myTagName;
		private final boolean myForward;

		public StyleEventListener(String tagName, boolean forward) {
			super();
			myForward = forward;
			myTagName = tagName;
		}

		public void onOpenTagEvent(IReadingCursor cursor, TagOptions options) {
			if ( myForward ) {
				addStyle( myTagName );
			}
			else {
				myStylesToRemove++;
			}
		}

		public void onCloseTagEvent(IReadingCursor cursor, TagOptions options) {
			if ( !myForward ) {
				addStyle( myTagName );
			}
			else {
				myStylesToRemove++;				
			}
		}
	}
	
	
	
}
