/*
 * Contract for the presenter that holds a document model and the reading positions bounding the
 * current page, moves between positions, builds the next or previous page, and notifies registered
 * listeners of page updates.
 */
package org.elvitor.view;

import org.elvitor.model.IModel;
import org.elvitor.model.IReadingCursorMemento;

public interface IController {
	IModel getModel();	
	void setModel(IModel aModel);
	
	IViewContext getViewContext();
	
	IPageViewer getPageViewer();

	IReadingCursorMemento getPageStart();
	IReadingCursorMemento getPageEnd();

	void setPageStart(IReadingCursorMemento aStartMemento);
	void setPageEnd(IReadingCursorMemento aEndMemento);
	
	void setLongJump(IReadingCursorMemento aLongJump);
	
	void nextPosition();
	void prevPosition();
	
	boolean hasPrevPosition();
	boolean hasNextPosition();

	void buildNextPage();
	void buildPrevPage();
	
	void refreshPage();
		
	void addPageUpdateListener(IPageUpdateListener aListener);
} // IController
