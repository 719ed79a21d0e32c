/*
 * Paints the controller's current page inside a fixed margin. One Graphics2D field serves two
 * roles: outside painting it belongs to a 1x1 offscreen image and supplies the font render context
 * for measuring, and during paintComponent it is swapped for the screen graphics, so a caller of
 * getGraphics2D inside the page's draw gets the graphics being painted.
 */
package org.elvitor.view.impl;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.elvitor.view.AbstractDrawableContainer;
import org.elvitor.view.IPageViewer;
import org.elvitor.view.IViewContext;

/**
 * The page area: shows the page that the controller built.
 */
public class PageViewerPanel extends JPanel implements IPageViewer {
	private static final int MARGIN = 10;

	private DocumentViewFrame myFrame;
	private AbstractDrawableContainer myPage = null;
	/**
	 * Words measure with it while a page is built, and draw with it while the page is painted.
	 */
	private Graphics2D myGraphics;

	public PageViewerPanel(DocumentViewFrame frame) {
		myFrame = frame;
		myGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	}

	/**
	 * The margin is taken off both sides, so a 400-pixel-wide panel gives a 380-pixel page.
	 */
	public int getPageWidth() {
		return getWidth() - 2 * MARGIN;
	}

	public int getPageHeight() {
		return getHeight() - 2 * MARGIN;
	}

	/**
	 * Only schedules a repaint; the drawing happens later in paintComponent.
	 */
	public void setPage(AbstractDrawableContainer page) {
		myPage = page;
		repaint();
	}

	public FontRenderContext getFontRenderContext() {
		return myGraphics.getFontRenderContext();
	}

	public Graphics2D getGraphics2D() {
		return myGraphics;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		IViewContext context = myFrame.getViewContext();
		// The background and the anti-aliasing hint are set before the null check, so a panel with
		// no page is still cleared in the background colour.
		g2.setColor(context.getBackgroundColor());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, context.isAntiAliasing()
				? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		if (myPage == null) {
			return;
		}
		// The finally block puts the offscreen graphics back even if drawing throws, so later
		// measuring never uses the screen graphics of a finished paint.
		Graphics2D measuring = myGraphics;
		myGraphics = g2;
		try {
			myPage.draw(MARGIN, MARGIN, this);
		} finally {
			myGraphics = measuring;
		}
	} // paintComponent
} // PageViewerPanel
