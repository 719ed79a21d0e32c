/*
 * Drives page display for one document by building pages forward or backward from reading-cursor
 * mementos with a PageBuilder, handing each built page to the page viewer and then notifying every
 * registered listener. A jump history is kept in myPositionList, with myCurrentPosIdx marking the
 * current entry; setPageStart overwrites that entry, so paging never grows the history and only
 * long jumps add to it. The page start is persisted per model through the inner options class: it
 * is saved when a model is replaced and restored inside setModel. setModel must run before any
 * paging or history call, because the history and the page start both come from the model.
 */
package org.elvitor.view.impl;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedList;

import org.elvitor.model.IModel;
import org.elvitor.model.IReadingCursorMemento;
import org.elvitor.tools.AbstractOptions;
import org.elvitor.tools.OptionsManager;
import org.elvitor.tools.Profiler;
import org.elvitor.view.AbstractDrawableContainer;
import org.elvitor.view.IController;
import org.elvitor.view.IDocumentView;
import org.elvitor.view.IPageBuilder;
import org.elvitor.view.IPageUpdateListener;
import org.elvitor.view.IPageViewer;
import org.elvitor.view.IViewContext;
import org.elvitor.view.layout.PageBuilder;

public class Controller implements IController {

	/**
	 * Jump history; after setModel it always holds at least one entry, and myCurrentPosIdx indexes
	 * into it.
	 */
	private LinkedList<IReadingCursorMemento> myPositionList;
	/**
	 * Until setModel runs the list is empty, so setPageStart and the navigation methods depend on
	 * setModel having been called first.
	 */
	private int myCurrentPosIdx;
	private IPageViewer myPageViewer;
	private IViewContext myViewContext;
	private IReadingCursorMemento myPageStart;
	private IReadingCursorMemento myPageEnd;
	private IPageBuilder myPageBuilder;
	private IDocumentView myDocumentView;
	private IModel myModel;
	private ControllerSettings myOptions;
	private LinkedList<IPageUpdateListener> myPageUpdateListeners;

	/**
	 * Options are keyed per model and hold only the page start, stored as the memento's string
	 * form and read back through myModel.fromString.
	 */
	private class ControllerSettings extends AbstractOptions {

		private static final String PAGE_START = "page_start";

		@Override
		public String getID() {
			if (myModel == null) {
				return null;
			}
			// A model id of "abc" gives the key "org.elvitor.view.impl.controller$abc", so each
			// document keeps its own position.
			return "org.elvitor.view.impl.controller"
					+ "$" + myModel.getID();
		}

		@Override
		public AbstractMap<String, String> getOptions() {
			AbstractMap<String, String> container 
					= new HashMap<String, String>();

			// With no page start the key is left out, and a later setupOptions keeps the default
			// start.
			if (myPageStart != null) {
				container.put(PAGE_START, myPageStart.toString());
			}

			return container;
		}

		/**
		 * Needs myModel to be set, because the stored string is turned back into a memento by the
		 * model.
		 */
		void setupOptions() {
		
			AbstractMap<String,String> map 
					= OptionsManager.instance().getOptions(this);
			if (map == null) {
				return;
			}

			if (map.get(PAGE_START) != null) {
				myPageStart = myModel.fromString(map.get(PAGE_START));
			}
		}
	}
	
	// --------------------------------------------------------------

	public Controller(IDocumentView view, IPageViewer pageViewer, 
			                              IViewContext viewContext) {

		myPageBuilder = new PageBuilder();
		myPageUpdateListeners = new LinkedList<IPageUpdateListener>();
		myPositionList = new LinkedList<IReadingCursorMemento>();
		myPageStart = null;
		myPageEnd = null;
		myDocumentView = null;
		myModel = null;
		myOptions = new ControllerSettings();

		myPageViewer = pageViewer;
		myViewContext = viewContext;
		myDocumentView = view;
	}

	public IModel getModel() {
		return myModel;
	}

	public void setModel (IModel model) {

		// The previous model's position is saved before switching, because getID and getOptions
		// read myModel and myPageStart, which change below.
		if (myModel != null) {
			myOptions.forceSaveOptions();
		}
		myModel = model;		
		// The default start is the reading cursor of body model 0; a stored start, if present,
		// replaces it in the next step.
		myPageStart = myModel.getBodyModel(0).getReadingCursor().getMemento();
		myOptions.setupOptions();

		// The history restarts with a single entry, the restored or default start.
		myPositionList.clear();
		myPositionList.addLast(myPageStart);
		myCurrentPosIdx = 0;
	}

	public IViewContext getViewContext() {
		return myViewContext;
	}

	public IPageViewer getPageViewer() {
		return myPageViewer;
	}

	public IReadingCursorMemento getPageStart() {
		return myPageStart;
	}

	public IReadingCursorMemento getPageEnd() {
		return myPageEnd;
	}

	public void setPageStart(IReadingCursorMemento pageStart) {
		myPageStart = pageStart;

		// Replaces the entry at the current index instead of adding one, so turning pages moves
		// the current history entry along with the reader.
		myPositionList.remove(myCurrentPosIdx);
		myPositionList.add(myCurrentPosIdx, pageStart);
	}

	public void setPageEnd(IReadingCursorMemento pageEnd) {
		myPageEnd = pageEnd;
	}

	// --------------------------------------------------------------

	public void buildNextPage() {

		Profiler.memoryStart();
		Profiler.timeStart();

		// A forward page starts where the shown page ended; a backward page is built from the
		// shown page's start.
		updatePage(myPageBuilder.buildPageForward(this, myPageEnd));

		Profiler.timeEnd("forward  page  time  ");
		Profiler.memoryEnd("forward  page  memory");
	}

	public void buildPrevPage() {

		Profiler.memoryStart();
		Profiler.timeStart();

		updatePage(myPageBuilder.buildPageBackward(this, myPageStart));
		
		Profiler.timeEnd("backward page  time  ");
		Profiler.memoryEnd("backward page  memory");
	}

	public void refreshPage() {

		Profiler.memoryStart();
		Profiler.timeStart();

		// Rebuilds forward from the current start, so the same page is laid out again after a
		// resize or jump.
		updatePage(myPageBuilder.buildPageForward(this, myPageStart));

		Profiler.timeEnd("refresh  page  time  ");
		Profiler.memoryEnd("refresh  page  memory");
	}
	
	private void updatePage(AbstractDrawableContainer newPage) {
		// With no page built, the viewer keeps its page and no listener is told.
		if (newPage == null) {
			return;
		}

		myPageViewer.setPage(newPage);
		firePageUpdateEvent();
	}

	// --------------------------------------------------------------------

	public void setLongJump(IReadingCursorMemento pos) {

		// Drops every entry after the current one, as in browser history: with [A,B,C] and index
		// 0, jumping to D leaves [A,D] with index 1.
		while (myPositionList.size() > myCurrentPosIdx + 1) {
			myPositionList.removeLast();
		}
		myPositionList.addLast(pos);
		myCurrentPosIdx ++;

		// Rewrites the entry just appended with the same position and sets the page start.
		setPageStart(pos);
		// Lets the view update its history buttons, which now see the new index.
		myDocumentView.handleLongJump();
		
		refreshPage();
	}

	public void nextPosition() {
		
		if (!hasNextPosition()) {
			return;
		}
		
		myCurrentPosIdx ++;
		setPageStart(
			myPositionList.get(myCurrentPosIdx)
		);
		refreshPage();
		myDocumentView.handleLongJump();
	}

	public void prevPosition() {
		
		if (!hasPrevPosition()) {
			return;
		}
		
		myCurrentPosIdx --;
		setPageStart(
			myPositionList.get(myCurrentPosIdx)
		);
		refreshPage();
		myDocumentView.handleLongJump();
	}

	public boolean hasPrevPosition() {
		return myCurrentPosIdx > 0;
	}

	public boolean hasNextPosition() {
		// With three entries and the index at 2, this gives 2 < 2, which is false, so there is no
		// forward step.
		return myCurrentPosIdx < myPositionList.size() - 1;
	}

	public void addPageUpdateListener(IPageUpdateListener listener) {
		myPageUpdateListeners.add(listener);
	}

	private void firePageUpdateEvent() {
		for (IPageUpdateListener listener : myPageUpdateListeners) {
			listener.pageUpdated(this);
		}
	}
}
