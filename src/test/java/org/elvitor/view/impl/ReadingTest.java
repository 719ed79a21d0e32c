/*
 * Drives the reader window as a user would and checks what it shows. Each test works on the
 * inherited myFrame and myBook. It acts through toolbar buttons, key presses, mouse events or menu
 * items run by onEdt. It then reads the result back from the controller, the page words, the
 * progress bar or the TOC tree. The three private lookups search the frame again on each call and
 * take the first match.
 */
package org.elvitor.view.impl;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import org.elvitor.model.TOCItem;
import org.elvitor.view.IController;
import org.elvitor.view.commands.OpenCommand;
import org.junit.Test;

/**
 * Reading a book from the window: opening it, paging, the table of contents, the jump history,
 * the progress bar and the Recent menu.
 */
public class ReadingTest extends ReaderTestSupport {

	private IController controller() {
		return myFrame.getController();
	}

	private ProgressBarPanel progressBar() {
		return find(myFrame.getContentPane(), ProgressBarPanel.class).get(0);
	}

	private TOCViewPanel toc() {
		return find(myFrame.getContentPane(), TOCViewPanel.class).get(0);
	}

	@Test
	public void openOffersOnlyFB2AndShowsTheFirstPageStyled() throws Exception {
		// The chooser is reached by clicking toolbar button 0 and taking the dialog titled Choose
		// file.
		JDialog dialog = dialogOf(toolBarButton(0)::doClick, "Choose file");
		JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
		FileFilter[] filters = chooser.getChoosableFileFilters();
		// There is a single filter, which accepts the .fb2 book and rejects a .txt name, so the
		// chooser offers FB2 only.
		assertEquals(1, filters.length);
		assertTrue(filters[0].accept(myBook));
		assertFalse(filters[0].accept(new File("book.txt")));
		onEdt(() -> {
			chooser.setSelectedFile(myBook);
			chooser.approveSelection();
		});
		// The empty task is queued after the approval, so the checks below come after whatever the
		// approval queued.
		onEdt(() -> {});

		// The chooser route stores the canonical path as the ID, while the tests that use open
		// compare getPath.
		assertEquals(myBook.getCanonicalPath(), controller().getModel().getID());
		List<String> page = pageWords(myFrame);
		// The first page must hold the book's opening words in order, and more than twenty of
		// them.
		assertEquals(bookWords(myBook).subList(0, page.size()), page);
		assertTrue(page.size() > 20);
	}

	@Test
	public void aFileThatIsNotFB2GivesTheWarningAndKeepsTheBook() throws Exception {
		open(myFrame, myBook);
		List<String> page = pageWords(myFrame);
		// The file has the .fb2 extension but plain text inside, so only its content can make the
		// open fail.
		File text = new File(myBook.getParentFile(), "plain.fb2");
		Files.write(text.toPath(), "just some text".getBytes());

		// Opening it must raise the IO Warning dialog, which is disposed so the test can go on.
		JDialog warning = dialogOf(() -> OpenCommand.openDocByFilename(text.getPath(), myFrame), "IO Warning");
		onEdt(warning::dispose);

		// The earlier book stays loaded and its page is unchanged.
		assertEquals(myBook.getPath(), controller().getModel().getID());
		assertEquals(page, pageWords(myFrame));
	}

	@Test
	public void pagingForwardShowsEveryWordOnceAndBackReturnsToTheFirstPage() throws Exception {
		open(myFrame, myBook);
		List<String> first = pageWords(myFrame);
		List<String> read = new ArrayList<String>(first);
		int pages = 1;
		int progress = progressBar().getValue();
		// Pages forward until getPageEnd is null, which marks the last page; the cap of 50 stops a
		// loop that never reaches the end. Each turn must show words and move the progress bar
		// strictly up.
		while (controller().getPageEnd() != null && pages < 50) {
			key(myFrame, KeyEvent.VK_PAGE_DOWN);
			List<String> page = pageWords(myFrame);
			assertFalse(page.isEmpty());
			read.addAll(page);
			assertTrue(progressBar().getValue() > progress);
			progress = progressBar().getValue();
			pages++;
		}
		assertTrue(pages > 3);
		// Joined together, the pages must give the book's word list exactly, so no word is lost or
		// shown twice at a page break, and the bar must end at its maximum.
		assertEquals(bookWords(myBook), read);
		assertEquals(progressBar().getMaximum(), progress);

		// pages counts the first page too, so Page Up is pressed once more than needed, and the
		// extra press on the first page must leave it in place. With 4 pages, three presses reach
		// page one and the fourth keeps it.
		for (int i = 0; i < pages; i++) {
			key(myFrame, KeyEvent.VK_PAGE_UP);
			assertFalse(pageWords(myFrame).isEmpty());
		}
		assertEquals(first, pageWords(myFrame));
	}

	@Test
	public void keysAndWheelTurnPages() throws Exception {
		open(myFrame, myBook);
		List<String> first = pageWords(myFrame);
		key(myFrame, KeyEvent.VK_PAGE_DOWN);
		List<String> second = pageWords(myFrame);
		assertNotEquals(first, second);
		Component page = (Component) myFrame.getPageViewer();
		// Each pair is {forward, back}. From the second page, back must show the first page and
		// forward the second again, for all four pairs.
		int[][] turns = { { KeyEvent.VK_SPACE, KeyEvent.VK_BACK_SPACE }, { KeyEvent.VK_DOWN, KeyEvent.VK_UP },
				{ KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT }, { KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_PAGE_UP } };
		for (int[] turn : turns) {
			key(myFrame, turn[1]);
			assertEquals(first, pageWords(myFrame));
			key(myFrame, turn[0]);
			assertEquals(second, pageWords(myFrame));
		}
		// a smooth scroll of less than a notch turns no page
		for (int rotation : new int[] { -1, 1, 0 }) {
			// Starting on the second page, rotation -1 turns back to the first, 1 turns forward to
			// the second, and 0 leaves the second in place.
			onEdt(() -> page.dispatchEvent(new MouseWheelEvent(page, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0,
					false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation)));
			assertEquals(rotation < 0 ? first : second, pageWords(myFrame));
		}
	}

	@Test
	public void textAfterATableKeepsItsOwnStyleBothWays() throws Exception {
		String paragraphs = "<p>The island lay three miles off the coast, a grey hump of rock with a white tower on its "
				+ "northern end. Nobody lived there except the keeper, who had kept the light for years.</p>";
		// Six long paragraphs on each side of the table make the book run over several pages.
		paragraphs = paragraphs.repeat(6);
		open(myFrame, writeBook(paragraphs + "<table><tr><td>cell <strong>bold</strong></td></tr></table>" + paragraphs));
		int pages = 1;
		// No page may report bold words, paging forward or back, even though the table cell holds
		// a strong span.
		assertEquals("[]", pageBoldWords(myFrame).toString());
		while (controller().getPageEnd() != null && pages < 20) {
			key(myFrame, KeyEvent.VK_PAGE_DOWN);
			assertEquals("[]", pageBoldWords(myFrame).toString());
			pages++;
		}
		assertTrue(pages > 2);
		for (int i = 0; i < pages; i++) {
			key(myFrame, KeyEvent.VK_PAGE_UP);
			assertEquals("[]", pageBoldWords(myFrame).toString());
		}
	}

	@Test
	public void aFirstWordWiderThanThePageLeavesNoRowWithoutAWordSoEveryPageHasAnEnd() throws Exception {
		open(myFrame, writeBook("<p>Supercalifragilisticexpialidocious was the word the keeper wrote first.</p>".repeat(20)));
		Component page = (Component) myFrame.getPageViewer();
		// Every height from 40 to 199 at width 200 is tried, because the page break falls
		// differently at each one, and every layout must still have a page end.
		for (int height = 40; height < 200; height++) {
			int pageHeight = height;
			onEdt(() -> {
				page.setSize(200, pageHeight);
				controller().refreshPage();
			});
			assertNotNull("no page end at height " + height, controller().getPageEnd());
		}
	}

	@Test
	public void tableOfContentsJumpsMarksAndFeedsTheHistory() throws Exception {
		open(myFrame, myBook);
		// Toolbar button 5 toggles the TOC; the empty task lets the tree appear before it is read.
		JToggleButton showTOC = (JToggleButton) toolBarButton(5);
		onEdt(showTOC::doClick);
		onEdt(() -> {});
		assertTrue(toc().isShowing());
		List<String> first = pageWords(myFrame);

		JTree tree = toc();
		List<String> names = new ArrayList<String>();
		// The visible rows, read top to bottom, give the titles, and the expected list fixes the
		// test book's structure.
		for (int row = 0; row < tree.getRowCount(); row++) {
			names.add(tree.getPathForRow(row).getLastPathComponent().toString());
		}
		assertEquals("[Book, The Lighthouse Keeper, Chapter One The Island, Chapter Two The Answer, "
				+ "The Keeper's Song, Book, Note]", names.toString());

		int chapterTwo = names.indexOf("Chapter Two The Answer");
		Rectangle bounds = tree.getRowBounds(chapterTwo);
		// A single click five pixels inside the Chapter Two row jumps there. The page start must
		// match the item's memento, the page must begin with Chapter, and the row must become
		// selected.
		onEdt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0,
				bounds.x + 5, bounds.y + 5, 1, false)));
		TOCItem item = (TOCItem) ((DefaultMutableTreeNode) tree.getPathForRow(chapterTwo).getLastPathComponent()).getUserObject();
		assertEquals(0, item.getMemento().compareTo(controller().getPageStart()));
		assertEquals("Chapter", pageWords(myFrame).get(0));
		assertEquals(chapterTwo, tree.getSelectionRows()[0]);

		JButton previous = (JButton) toolBarButton(2);
		JButton next = (JButton) toolBarButton(3);
		// After one jump the history can go back but not forward. Previous returns to the first
		// page and selects row 1; next then returns to Chapter Two.
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());
		onEdt(previous::doClick);
		assertEquals(first, pageWords(myFrame));
		assertEquals(1, tree.getSelectionRows()[0]);
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());
		onEdt(next::doClick);
		assertEquals(0, item.getMemento().compareTo(controller().getPageStart()));

		// paging on past the poem's title marks it
		key(myFrame, KeyEvent.VK_PAGE_DOWN);
		// The selection follows the page and moves one row down.
		assertEquals(chapterTwo + 1, tree.getSelectionRows()[0]);

		// A second click on the toggle hides the tree.
		onEdt(showTOC::doClick);
		assertFalse(tree.isShowing());
	}

	@Test
	public void recentMenuListsNewestFirstAndDropsARemovedBook() throws Exception {
		File other = copyBook("other.fb2");
		open(myFrame, myBook);
		open(myFrame, other);
		// Item 2 of the File menu is the Recent submenu, and the book opened last is listed first.
		JMenu recent = (JMenu) myFrame.getJMenuBar().getMenu(0).getItem(2);
		assertEquals(other.getPath(), recent.getItem(0).getText());
		assertEquals(myBook.getPath(), recent.getItem(1).getText());

		// Opening the older entry from the menu moves it to the top.
		onEdt(recent.getItem(1)::doClick);
		assertEquals(myBook.getPath(), controller().getModel().getID());
		assertEquals(myBook.getPath(), recent.getItem(0).getText());

		// Once its file is deleted, the entry gives the IO Warning and is dropped, leaving a
		// single item.
		other.delete();
		JDialog warning = dialogOf(recent.getItem(1)::doClick, "IO Warning");
		onEdt(warning::dispose);
		onEdt(() -> {});
		assertEquals(1, recent.getItemCount());
		assertEquals(myBook.getPath(), recent.getItem(0).getText());
	}
}
