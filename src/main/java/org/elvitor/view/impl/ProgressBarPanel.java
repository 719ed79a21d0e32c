package org.elvitor.view.impl;

import javax.swing.JProgressBar;

import org.elvitor.view.IController;
import org.elvitor.view.IPageUpdateListener;

/**
 * Shows how far through the book the page shown starts.
 */
public class ProgressBarPanel extends JProgressBar implements IPageUpdateListener {
	/**
	 * Example: a page starting at position 0.25 gives 250. The cast truncates.
	 */
	private static final int MAXIMUM = 1000;

	public ProgressBarPanel() {
		super(0, MAXIMUM);
	}

	public void pageUpdated(IController controller) {
		// the last page is the only one with no end
		if (controller.getPageEnd() == null) {
			setValue(MAXIMUM);
			return;
		}
		double position = controller.getModel().restoreCursor(controller.getPageStart()).getPosition();
		setValue((int) (position * MAXIMUM));
	}
} // ProgressBarPanel
