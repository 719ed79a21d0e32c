package org.elvitor.view.impl;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.elvitor.model.impl.ModelFactory;
import org.elvitor.tools.FB2FormatHandler;
import org.elvitor.tools.FormatHandlerController;
import org.elvitor.tools.OptionsManager;
import org.elvitor.view.commands.OpenCommand;
import org.junit.After;
import org.junit.Before;
import org.mockito.invocation.Invocation;
import org.w3c.dom.Node;

/**
 * Starts the reader as Main does, and reads what its window shows. A test of it gets a new window,
 * with no settings, and a copy of the test book.
 */
abstract class ReaderTestSupport {
	/** Under target/: the build points user.home there. */
	static final File SETTINGS = new File(System.getProperty("user.home"), ".fb2reader.xml");

	protected DocumentViewFrame myFrame;
	protected File myBook;

	@Before
	public void setUp() throws Exception {
		// Deleted before the start, so the new options manager finds no file and everything has
		// its defaults.
		SETTINGS.delete();
		myFrame = startReader();
		myBook = copyBook("book.fb2");
	}

	@After
	public void tearDown() throws Exception {
		onEdt(myFrame::dispose);
	}

	protected AbstractButton toolBarButton(int index) {
		// The first toolbar in the window; the index counts every toolbar component in order.
		return (AbstractButton) find(myFrame.getContentPane(), JToolBar.class).get(0).getComponentAtIndex(index);
	}

	interface Action {
		void run() throws Exception;
	}

	/**
	 * A start of the program: the options manager reads the settings file anew.
	 */
	static DocumentViewFrame startReader() throws Exception {
		// Clearing the singleton makes the next instance() read the settings file again, as a new
		// start would. The field name must match OptionsManager.
		Field instance = OptionsManager.class.getDeclaredField("myInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		ModelFactory.init();
		// The controller outlives each test; adding only when none is registered keeps one FB2
		// handler.
		if (!FormatHandlerController.instance().getFileFilters().iterator().hasNext()) {
			FormatHandlerController.instance().addFormatHandler(new FB2FormatHandler());
		}
		DocumentViewFrame frame = new DocumentViewFrame();
		// An empty task run on the event thread waits for the events the frame queued while
		// starting.
		onEdt(() -> {});
		return frame;
	}

	/** A copy of the test book under the given name, in a new folder. */
	static File copyBook(String name) throws Exception {
		// A new folder each time, because Files.copy fails when the target already exists.
		File book = new File(Files.createTempDirectory("books").toFile(), name);
		Files.copy(ReaderTestSupport.class.getResourceAsStream("/book.fb2"), book.toPath());
		return book;
	}

	/** A book of one section with the given content, in a new folder. */
	static File writeBook(String section) throws Exception {
		File book = new File(Files.createTempDirectory("books").toFile(), "written.fb2");
		// There is no XML declaration, so the parser reads the bytes as UTF-8.
		Files.write(book.toPath(), ("<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><body><section>"
				+ section + "</section></body></FictionBook>").getBytes("UTF-8"));
		return book;
	}

	/** The words of the book's first body, read from its XML: each text split at white space. */
	static List<String> bookWords(File book) throws Exception {
		List<String> words = new ArrayList<String>();
		addWords(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(book)
				.getElementsByTagName("body").item(0), words);
		return words;
	}

	private static void addWords(Node node, List<String> words) {
		if (node.getNodeType() == Node.TEXT_NODE && !node.getNodeValue().trim().isEmpty()) {
			// Splitting at runs of white space gives the same words as the handler's joining into
			// single spaces.
			words.addAll(Arrays.asList(node.getNodeValue().trim().split("\\s+")));
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			addWords(child, words);
		}
	}

	static void onEdt(Action action) throws Exception {
		// Holds what the action threw on the event thread, so it is thrown again here as itself.
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	static void open(DocumentViewFrame frame, File book) throws Exception {
		onEdt(() -> OpenCommand.openDocByFilename(book.getPath(), frame));
	}

	static void key(DocumentViewFrame frame, int keyCode) throws Exception {
		Component page = (Component) frame.getPageViewer();
		// Sent straight to the page, so no focus is needed.
		onEdt(() -> page.dispatchEvent(new KeyEvent(page, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * The words that the page area paints, in order.
	 */
	static List<String> pageWords(DocumentViewFrame frame) throws Exception {
		List<String> words = new ArrayList<String>();
		for (Invocation invocation : paint(frame)) {
			if (invocation.getMethod().getName().equals("drawString")) {
				words.add(invocation.getArgument(0));
			}
		}
		return words;
	}

	/**
	 * The words that the page area paints in a bold font, in order.
	 */
	static List<String> pageBoldWords(DocumentViewFrame frame) throws Exception {
		List<String> words = new ArrayList<String>();
		Font font = null;
		for (Invocation invocation : paint(frame)) {
			if (invocation.getMethod().getName().equals("setFont")) {
				font = invocation.getArgument(0);
			} else if (invocation.getMethod().getName().equals("drawString") && font.isBold()) {
				words.add(invocation.getArgument(0));
			}
		}
		return words;
	}

	private static Collection<Invocation> paint(DocumentViewFrame frame) throws Exception {
		// The mock passes every call to a real graphics, so measuring still works, and it records
		// the calls in order.
		Graphics2D graphics = mock(Graphics2D.class,
				delegatesTo(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()));
		// Painting is called directly; the page area need not be visible.
		onEdt(() -> ((PageViewerPanel) frame.getPageViewer()).paintComponent(graphics));
		return mockingDetails(graphics).getInvocations();
	}

	/**
	 * Starts an action that shows a modal dialog, and gives the dialog once it is shown.
	 */
	static JDialog dialogOf(Action action, String title) throws Exception {
		// invokeLater, because a modal dialog blocks its caller until it closes.
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Polls up to 100 times every 100 ms, about 10 seconds, before failing.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** The components of the given type inside a container, in order. */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: each component comes before the components inside it.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
} // ReaderTestSupport
