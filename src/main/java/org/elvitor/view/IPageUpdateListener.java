package org.elvitor.view;

/**
 * Callback fired after the controller builds a new page.
 */
public interface IPageUpdateListener {
	/**
	 * Page has been updated notification. 
	 * @param aIntefrace		is the presentation interface which holds new page.
	 */
	public void pageUpdated(IController aIntefrace);
} // IPageUpdateListener
