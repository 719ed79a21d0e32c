/*
 * Checks what the reader keeps between runs and what the Options dialog changes. Tests that exit
 * first call blockExit, so System.exit throws a SecurityException and records its status in
 * myExitStatus instead of ending the JVM. allowExit removes that manager after each test. restart
 * disposes myFrame and builds a new window with startReader, so the second window reads back the
 * settings the first one saved to SETTINGS.
 */
package org.elvitor.view.impl;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

import org.elvitor.tools.ColorChooserControl;
import org.elvitor.view.IViewContext;
import org.elvitor.view.StylesEnum;
import org.elvitor.view.layout.TextStyleOptionsPanel;
import org.junit.After;
import org.junit.Test;

/**
 * Settings kept across runs, and the Options dialog.
 */
public class SettingsTest extends ReaderTestSupport {

	/**
	 * Runs after every test, so a manager installed by blockExit never carries into the next test.
	 */
	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}

	/**
	 * Holds the status of the last blocked exit and stays null until one is tried; it is static
	 * because blockExit is static.
	 */
	private static Integer myExitStatus;

	/** Exit then throws instead of ending the tests. */
	private static void blockExit() {
		// checkPermission is left empty, so every other check passes and only exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// The status is kept before throwing, so a test that does not catch the exception
				// can still check it.
				myExitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	private DocumentViewFrame restart() throws Exception {
		onEdt(myFrame::dispose);
		// myFrame is replaced so the inherited helpers act on the new window.
		myFrame = startReader();
		return myFrame;
	}

	@Test
	public void exitWritesTheSettingsFile() throws Exception {
		blockExit();
		open(myFrame, myBook);
		// Item 4 of the File menu is Exit. The settings file is read only after the blocked exit,
		// so it must be written before System.exit is called, and it must name the open book.
		onEdt(myFrame.getJMenuBar().getMenu(0).getItem(4)::doClick);
		assertEquals(Integer.valueOf(0), myExitStatus);
		assertTrue(new String(Files.readAllBytes(SETTINGS.toPath())).contains(myBook.getPath()));
	}

	@Test
	public void closingTheWindowKeepsTheBookPageWindowSplitTOCAndRecentForTheNextStart() throws Exception {
		blockExit();
		open(myFrame, myBook);
		key(myFrame, KeyEvent.VK_PAGE_DOWN);
		key(myFrame, KeyEvent.VK_PAGE_DOWN);
		onEdt(toolBarButton(5)::doClick);
		JSplitPane split = find(myFrame.getContentPane(), JSplitPane.class).get(0);
		onEdt(() -> split.setDividerLocation(150));
		Rectangle bounds = new Rectangle(120, 80, 640, 560);
		onEdt(() -> myFrame.setBounds(bounds));
		onEdt(() -> {});
		List<String> page = pageWords(myFrame);
		String pageStart = myFrame.getController().getPageStart().toString();
		// Closing the window must call exit with status 0. The SecurityException from blockExit
		// comes back out of onEdt, and reaching fail means no exit was tried.
		try {
			onEdt(() -> myFrame.dispatchEvent(new WindowEvent(myFrame, WindowEvent.WINDOW_CLOSING)));
			fail("the program did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}

		// The new window must restore the same book and page start, the bounds, the shown TOC with
		// its divider at 150, and the Recent list.
		restart();
		onEdt(() -> {});
		assertEquals(myBook.getPath(), myFrame.getController().getModel().getID());
		assertEquals(pageStart, myFrame.getController().getPageStart().toString());
		assertEquals(page, pageWords(myFrame));
		assertEquals(bounds, myFrame.getBounds());
		assertTrue(((JToggleButton) toolBarButton(5)).isSelected());
		assertEquals(150, find(myFrame.getContentPane(), JSplitPane.class).get(0).getDividerLocation());
		JMenu recent = (JMenu) myFrame.getJMenuBar().getMenu(0).getItem(2);
		assertEquals(myBook.getPath(), recent.getItem(0).getText());
	}

	@Test
	public void aBookOpenedAgainShowsThePageWhereItWasLeft() throws Exception {
		File other = copyBook("other.fb2");
		open(myFrame, myBook);
		key(myFrame, KeyEvent.VK_PAGE_DOWN);
		key(myFrame, KeyEvent.VK_PAGE_DOWN);
		List<String> page = pageWords(myFrame);
		// other is a copy opened for the first time, so it shows its first page, starting with
		// The. Reopening myBook must then show the third page again, the one reached by two Page
		// Downs.
		open(myFrame, other);
		assertEquals("The", pageWords(myFrame).get(0));
		open(myFrame, myBook);
		assertEquals(page, pageWords(myFrame));
	}

	@Test
	public void optionsRestyleThePageAtOnceAndTheNextStartKeepsThem() throws Exception {
		open(myFrame, myBook);
		int words = pageWords(myFrame).size();
		JDialog options = dialogOf(toolBarButton(7)::doClick, "Options");
		List<TextStyleOptionsPanel> panels = find(options, TextStyleOptionsPanel.class);
		// The dialog holds ten style panels; the first combo of panel 0 sets the base size.
		assertEquals(10, panels.size());
		JComboBox<?> baseSize = find(panels.get(0), JComboBox.class).get(0);
		onEdt(() -> baseSize.setSelectedItem("24"));
		// At size 24 fewer words fit, so the page was laid out again while the dialog is still
		// open.
		assertTrue(pageWords(myFrame).size() < words);
		IViewContext context = myFrame.getViewContext();
		// The title keeps its own size of 22 until the first check box of panel 2 is clicked;
		// after that it follows the base size of 24.
		assertEquals(Integer.valueOf(22), context.getStyle(StylesEnum.TITLE, context.getBaseStyle()).getFontSize());
		onEdt(find(panels.get(2), JCheckBox.class).get(0)::doClick);
		assertEquals(Integer.valueOf(24), context.getStyle(StylesEnum.TITLE, context.getBaseStyle()).getFontSize());

		// Check box 50 and color control 10 are picked by their position in the dialog's component
		// order.
		JCheckBox antiAliasing = find(options, JCheckBox.class).get(50);
		onEdt(antiAliasing::doClick);
		ColorChooserControl background = find(options, ColorChooserControl.class).get(10);
		JDialog chooser = dialogOf(background::doClick, "Choose color");
		// The color is set and the button whose text is OK is pressed in one event-thread task.
		onEdt(() -> {
			find(chooser, JColorChooser.class).get(0).setColor(Color.YELLOW);
			for (JButton button : find(chooser, JButton.class)) {
				if ("OK".equals(button.getText())) {
					button.doClick();
				}
			}
		});
		onEdt(() -> {});
		assertEquals(Color.YELLOW, myFrame.getViewContext().getBackgroundColor());
		onEdt(options::dispose);

		// After exit and restart, size 24, anti-aliasing off and the yellow background must all
		// come back.
		blockExit();
		onEdt(myFrame.getJMenuBar().getMenu(0).getItem(4)::doClick);
		restart();
		assertEquals(Integer.valueOf(24), myFrame.getViewContext().getBaseStyle().getFontSize());
		assertFalse(myFrame.getViewContext().isAntiAliasing());
		assertEquals(Color.YELLOW, myFrame.getViewContext().getBackgroundColor());
	}

	@Test
	public void everyFieldOfEveryStyleChangesWithAndWithoutUseBase() throws Exception {
		open(myFrame, myBook);
		JDialog options = dialogOf(toolBarButton(7)::doClick, "Options");
		// Painting the dialog into an off-screen image runs its paint code once before the
		// changes.
		BufferedImage image = new BufferedImage(options.getWidth(), options.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> options.paint(image.getGraphics()));
		for (TextStyleOptionsPanel panel : find(options, TextStyleOptionsPanel.class)) {
			// Each panel gets two rounds: visible use-base boxes are toggled and then toggled
			// back, and each combo goes to one end and then the other. A combo at index 2 of 5
			// goes to 4, then 0; one already at 4 goes to 0, then 4.
			for (int round = 0; round < 2; round++) {
				for (JCheckBox useBase : find(panel, JCheckBox.class)) {
					if (useBase.isVisible()) {
						onEdt(useBase::doClick);
					}
				}
				for (JComboBox<?> combo : find(panel, JComboBox.class)) {
					int last = combo.getItemCount() - 1;
					onEdt(() -> combo.setSelectedIndex(combo.getSelectedIndex() == last ? 0 : last));
				}
			}
		}
		onEdt(options::dispose);
		// After all these changes the page must still show words.
		assertFalse(pageWords(myFrame).isEmpty());
	}

	@Test
	public void aBrokenSettingsFileStartsWithTheDefaults() throws Exception {
		// A cut-off settings file must not stop the start: no book is loaded, the base size is 16
		// and the TOC toggle is off.
		Files.write(SETTINGS.toPath(), "<settings><options id=".getBytes());
		restart();
		assertNull(myFrame.getController().getModel());
		assertEquals(Integer.valueOf(16), myFrame.getViewContext().getBaseStyle().getFontSize());
		assertFalse(((JToggleButton) toolBarButton(5)).isSelected());
	}
}
