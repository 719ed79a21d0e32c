/*
 * Starts the program through Main.main with no settings file and checks the window it opens: its
 * menus, its toolbar buttons with their icons and tips, the page viewer, the progress bar and the
 * About dialog.
 */
package org.elvitor.view.impl;

import static org.elvitor.view.impl.ReaderTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.elvitor.Main;
import org.junit.Test;

/**
 * The program starts into its window.
 */
public class StartTest {

	@Test
	public void mainOpensTheReaderWindowWithItsMenusAndToolbar() throws Exception {
		// With SETTINGS deleted, the start must use its defaults.
		SETTINGS.delete();
		Main.main(new String[0]);
		DocumentViewFrame frame = null;
		// The window is found among all frames by its title and by being shown; if several match,
		// the last one is kept.
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && "FB2 Reader".equals(f.getTitle())) {
				frame = (DocumentViewFrame) f;
			}
		}
		assertNotNull(frame);

		JMenuBar menus = frame.getJMenuBar();
		assertEquals("File", menus.getMenu(0).getText());
		assertEquals("Open", menus.getMenu(0).getItem(0).getText());
		assertEquals("Recent", menus.getMenu(0).getItem(2).getText());
		assertEquals("Exit", menus.getMenu(0).getItem(4).getText());
		assertEquals("Help", menus.getMenu(1).getText());
		assertEquals("About", menus.getMenu(1).getItem(0).getText());

		List<String> tips = new ArrayList<String>();
		// Every toolbar button needs an icon and a laid-out width of more than ten pixels.
		for (Component c : find(frame.getContentPane(), JToolBar.class).get(0).getComponents()) {
			if (c instanceof AbstractButton) {
				assertNotNull(((AbstractButton) c).getIcon());
				assertTrue(c.getWidth() > 10);
				tips.add(((AbstractButton) c).getToolTipText());
			}
		}
		// The null entry is the fourth button, which has no tip.
		assertEquals("[Open FB2 document, Previous position, Next position, null, Launch options dialog]", tips.toString());
		assertTrue(((Component) frame.getPageViewer()).isShowing());
		assertTrue(find(frame.getContentPane(), ProgressBarPanel.class).get(0).isShowing());

		// The About item of the Help menu must open a dialog titled About.
		JDialog about = dialogOf(menus.getMenu(1).getItem(0)::doClick, "About");
		onEdt(about::dispose);
	}
}
