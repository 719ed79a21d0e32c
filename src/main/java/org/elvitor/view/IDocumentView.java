/*
 * Contract for the application window that hosts opened documents and exposes its frame,
 * controller, view context and page viewer.
 */
package org.elvitor.view;

import javax.swing.JFrame;

import org.elvitor.model.IModel;

public interface IDocumentView {
	JFrame getFrame();
	void addDocument(IModel aModel, String aTitle);
	IController getController();
	IViewContext getViewContext();
	IPageViewer getPageViewer();
	void handleLongJump();
} // IDocumentView
