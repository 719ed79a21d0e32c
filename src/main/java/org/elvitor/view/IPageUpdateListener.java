package org.elvitor.view;

/**
 * Callback fired after the controller builds a new page.
 */
public interface IPageUpdateListener {
	/**
	 * Page has been updated notification. 
	 * @param aController		is the presentation interface which holds new page.
	 */
	public void pageUpdated(IController aController);
} // IPageUpdateListener
