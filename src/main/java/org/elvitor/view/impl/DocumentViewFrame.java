/*
 * Main window of the reader: it builds the menu, the toolbar, a page viewer with an optional
 * table-of-contents split pane and a progress bar, and wires keys, the mouse wheel and resizing to
 * the Controller. After each built page the Controller notifies the TOC panel and the progress
 * bar, and handleLongJump keeps the history buttons in step with the Controller's jump list.
 * Window bounds, maximized state, split position, TOC visibility, the last document and the
 * recent-documents list are persisted through ViewFrameOptions. They are restored at the end of
 * the constructor, once every component exists, which may reopen the last document through
 * addDocument's caller path.
 */
package org.elvitor.view.impl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.elvitor.model.IModel;
import org.elvitor.tools.AbstractOptions;
import org.elvitor.tools.OptionsManager;
import org.elvitor.tools.OptionsParser;
import org.elvitor.tools.ResourceFactory;
import org.elvitor.view.IController;
import org.elvitor.view.IDocumentView;
import org.elvitor.view.IPageViewer;
import org.elvitor.view.IViewContext;
import org.elvitor.view.commands.CommandFactory;
import org.elvitor.view.commands.OpenCommand;

public class DocumentViewFrame extends JFrame implements IDocumentView {

	private static final int SPLIT_DIVIDER_SIZE = 5;

	private PageViewerPanel myPageViewerPanel;
	private Controller myController;
	private ViewContext myViewContext;
	private CommandFactory myCommandFactory;
	private String myLastFile;
	private JSplitPane mySplitPane;
	private TOCViewPanel myTOCPanel;
	private JPanel myContentPanel;
	/**
	 * Last non-maximized bounds, kept up to date by the component listener so that maximizing does
	 * not overwrite the size to restore.
	 */
	private Rectangle myBounds;
	/**
	 * Divider position remembered while the TOC is hidden; it starts at 100.
	 */
	private int myDividerLoc;
	private JToggleButton myShowTOCButton;
	private JButton myPrevPosition;
	private JButton myNextPosition;
	private ProgressBarPanel myProgressBar;
	private JMenu myRecentMenu;
	/**
	 * Insertion-ordered map from model id to filename; addDocument reinserts on each open, so
	 * later entries are more recent.
	 */
	private LinkedHashMap<String, String> myRecentDocsMap;
	private ViewFrameOptions myOptions;

	/**
	 * Menu item for one recent entry; the captured name is the model id used as the map key.
	 */
	private class RecentDocAction extends JMenuItem {

		public RecentDocAction(final String name) {

			super(name);
			setIcon(ResourceFactory.getIcon("img/recent_doc.gif"));
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Throws if the entry has left the map while its menu item still exists.
					if (!myRecentDocsMap.keySet().contains(name)) {
						throw new RuntimeException("Recent document error");
					}

					// Choosing the document that is already open does nothing.
					if (myRecentDocsMap.get(name).equals(myLastFile)) {
						return;
					}

					// When the file cannot be opened, its entry is dropped and the menu is rebuilt
					// without it.
					if(!OpenCommand.openDocByFilename(
							myRecentDocsMap.get(name)
							, DocumentViewFrame.this
							)
					) {
						myRecentDocsMap.remove(name);
						updateRecentMenu();
					}
				}

			});

		}

	}

	private class ViewFrameOptions extends AbstractOptions {

		private static final String LAST_DOC 		= "last_doc";
		private static final String LAST_BOUNDS 	= "bounds";
		private static final String SPLIT_POS		= "split_position";
		private static final String RECENT_DOCS 	= "recent_docs";
		private static final String TOC_VISIBLE 	= "toc_visible";


		@Override
		public String getID() {
			return "org.elvitor.view.impl.documentviewframe";
		}

		@Override
		public AbstractMap<String, String> getOptions() {

			AbstractMap<String, String> optionsMap = 
				new HashMap<String, String>();

			optionsMap.put(LAST_DOC, myLastFile);

			// Flattens pairs into one array, for example {id1=f1, id2=f2} becomes [id1, f1, id2,
			// f2], which setupOptions reads back two strings at a time.
			String [] arr = 
				new String[2 * myRecentDocsMap.size()];
			int idx = 0;
			for (String key: myRecentDocsMap.keySet()) {
				arr[idx++] = key;
				arr[idx++] = myRecentDocsMap.get(key);
			}

			optionsMap.put(RECENT_DOCS, 
					OptionsParser.createOptionsString(arr));


			// Stored as x, y, width, height, then the maximized flag; setupOptions reads them back
			// in the same order.
			optionsMap.put(LAST_BOUNDS, 
				OptionsParser.createOptionsString( 
					myBounds.x,
					myBounds.y,
					myBounds.width,	
					myBounds.height,
					isMaximized()
				)
			);

			// While the TOC is shown the split pane holds the live position; while hidden,
			// myDividerLoc keeps the value saved when it was hidden.
			if (myShowTOCButton.isSelected()) {
				myDividerLoc = mySplitPane.getDividerLocation();
			}

			optionsMap.put(SPLIT_POS,
				String.valueOf(myDividerLoc)
			);

			optionsMap.put(TOC_VISIBLE, 
				OptionsParser.createOptionsString(
					myShowTOCButton.isSelected()
				)
			);

			return optionsMap;
		}

		/**
		 * The last document is reopened first, and the window geometry, recent list and TOC state
		 * are applied afterwards.
		 */
		private void setupOptions() {

			AbstractMap<String, String> optionsMap = OptionsManager
					.instance().getOptions(this);

			if (optionsMap == null) {
				return;
			}

			// An absent or empty last_doc entry opens nothing.
			if (optionsMap.get(LAST_DOC) != null
					&& optionsMap.get(LAST_DOC).length() > 0) {

				OpenCommand.openDocByFilename(optionsMap.get(LAST_DOC), 
						DocumentViewFrame.this
				);
			}

			if (optionsMap.get(SPLIT_POS) != null) {
				myDividerLoc = Integer.valueOf(optionsMap.get(SPLIT_POS));
				mySplitPane.setDividerLocation(myDividerLoc);
			}

			if (optionsMap.get(LAST_BOUNDS) != null) {
				Rectangle bounds = new Rectangle();
				OptionsParser parser =
					new OptionsParser(optionsMap.get(LAST_BOUNDS));

				bounds.x = parser.getNextIntegerOption();
				bounds.y = parser.getNextIntegerOption();
				bounds.width = parser.getNextIntegerOption();
				bounds.height = parser.getNextIntegerOption();

				// Bounds are set before maximizing, so un-maximizing returns to the saved size.
				setBounds(bounds);

				if(parser.getNextBooleanOption()) {
					setMaximized();
				}
			}

			if (optionsMap.get(RECENT_DOCS) != null) {
				// The stored list replaces the current map entirely, keeping the stored order.
				myRecentDocsMap.clear();

				OptionsParser parser = 
					new OptionsParser(optionsMap.get(RECENT_DOCS));

				while (parser.hasNextOption()) {
					String key = parser.getNextStringOption();
					String val = parser.getNextStringOption();
					myRecentDocsMap.put(key, val);
				}
				
				updateRecentMenu();
			}

			// Applies the saved toggle state and then rebuilds the layout to match it.
			if (optionsMap.get(TOC_VISIBLE) != null) {
				OptionsParser parser =
					new OptionsParser(optionsMap.get(TOC_VISIBLE));
				myShowTOCButton.setSelected(parser.getNextBooleanOption());
				updateTOC();
			}
		}
	}

	// ----------------------------------------------------------------------

	public DocumentViewFrame() {

		super("FB2 Reader");
		// Registers the window listeners before any component is built.
		frameSetup();

		myOptions = new ViewFrameOptions();

		myDividerLoc = 100;
		myRecentDocsMap = new LinkedHashMap<String, String>();
		myPageViewerPanel = null;
		myController = null;
		myViewContext = null;
		myCommandFactory = new CommandFactory(this);
		myLastFile = null;
		myRecentMenu  = new JMenu("Recent");

		myContentPanel = new JPanel();
		myPageViewerPanel = new PageViewerPanel(this);
		myTOCPanel = new TOCViewPanel(this);
		JScrollPane tocScrollPane = new JScrollPane(myTOCPanel);
		mySplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		myViewContext = new ViewContext(this);
		// The controller shares the page viewer and context with this frame and calls back into it
		// for long jumps.
		myController = new Controller(this, myPageViewerPanel, myViewContext);
		myProgressBar = new ProgressBarPanel();

		// setups

		myRecentMenu.setIcon(ResourceFactory.getIcon("img/recent.gif"));
		myPageViewerPanel.setFocusable(true);
		myContentPanel.setLayout(new BorderLayout());

		mySplitPane.setDividerSize(SPLIT_DIVIDER_SIZE);

		// Listeners are called in this order after each page: TOC panel first, then progress bar.
		myController.addPageUpdateListener(myTOCPanel);
		myController.addPageUpdateListener(myProgressBar);
		
		// add-ins and drawing

		setJMenuBar(createMenuBar());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(myContentPanel, BorderLayout.CENTER);
		getContentPane().add(createToolBar(), BorderLayout.PAGE_START);

		mySplitPane.setLeftComponent(tocScrollPane);
		myContentPanel.add(myPageViewerPanel, BorderLayout.CENTER);
		myContentPanel.add(myProgressBar, BorderLayout.PAGE_END);

		// Default position and size, which stored bounds may replace in setupOptions.
		setLocation(250, 100);
		setPreferredSize(new Dimension(500, 500));
		pack();
		
		viewSetup();
		// No document is loaded yet, so both history buttons start disabled: the index is 0 and
		// the empty list gives 0 < -1, which is false.
		handleLongJump();
		// Runs last because it touches the split pane, toggle button and recent menu, and may open
		// a document.
		myOptions.setupOptions();
		setVisible(true);
		myPageViewerPanel.requestFocusInWindow();
	}

	// ----------------------------------------------------------------------

	private void frameSetup() {

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				myCommandFactory.getCommand(
					CommandFactory.CMD_EXIT
				).execute();
			}
		});

		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				// Maximized geometry is not recorded, so the saved bounds stay the normal window
				// size.
				if (!isMaximized()) {
					myBounds = getBounds();
				}
			}

			public void componentResized(ComponentEvent e) {
				if (!isMaximized()) {
					myBounds = getBounds();
				}
			}
		});
	}

	private void viewSetup() {

		myPageViewerPanel.addComponentListener(
				new ComponentAdapter() {
					@Override
					public void componentResized(
						ComponentEvent e) {
						// Any resize of the viewer lays the page out again from its current start.
						myController.refreshPage();
					}
				});

		myPageViewerPanel.addMouseListener(
				new MouseAdapter() {
					@Override
					public void mouseClicked(
						MouseEvent e) {
						// Clicking gives the panel focus, which the key bindings below need
						// because they use the panel's focused input map.
						myPageViewerPanel.requestFocusInWindow();
					}
				});

		myPageViewerPanel.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				myPageViewerPanel.repaint();
			}

			public void focusLost(FocusEvent e) {
				myPageViewerPanel.repaint();
			}
		});


		// Page Down, Space, Down and Right all map to one action name, which is bound in the
		// action map below.
		myPageViewerPanel.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
			CommandFactory.CMD_NEXT);
		myPageViewerPanel.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), 
			CommandFactory.CMD_NEXT
		);		
		myPageViewerPanel.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), 
			CommandFactory.CMD_NEXT
		);		
		myPageViewerPanel.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
			CommandFactory.CMD_NEXT
		);

		// These key actions turn pages through the controller and do not move through the jump
		// history.
		myPageViewerPanel.getActionMap().put(
			CommandFactory.CMD_NEXT, new AbstractAction() {
				public void actionPerformed(
					ActionEvent e) {
					myController.buildNextPage();
				}
			}
		);

		myPageViewerPanel.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), 
			CommandFactory.CMD_PREV
		);
		myPageViewerPanel.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), 
			CommandFactory.CMD_PREV
		);
		myPageViewerPanel.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), 
			CommandFactory.CMD_PREV
		);
		myPageViewerPanel.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), 
			CommandFactory.CMD_PREV
		);

		myPageViewerPanel.getActionMap().put(
			CommandFactory.CMD_PREV, new AbstractAction() {
				public void actionPerformed(
					ActionEvent e) {
					myController.buildPrevPage();
				}
			}
		);

		myPageViewerPanel.addMouseWheelListener(
			new MouseWheelListener() {
				public void mouseWheelMoved(MouseWheelEvent e) {
					// Positive rotation means scrolling down (next page), negative goes back; a
					// smooth scroll of less than a notch turns no page.
					if (e.getWheelRotation() > 0) {
						myController.buildNextPage();
					} else if (e.getWheelRotation() < 0) {
						myController.buildPrevPage();
					}
				}
			}
		);
	}

	/**
	 * True if either maximized bit is set, so a window maximized in one direction only also counts
	 * as maximized.
	 */
	private boolean isMaximized() {
		return (getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
	}

	private void setMaximized() {
		setExtendedState(Frame.MAXIMIZED_BOTH);
	}

	private JMenuBar createMenuBar() {

		JMenuBar b = new JMenuBar();
		JMenu m = new JMenu("File");
		m.add(myCommandFactory.getCommand(CommandFactory.CMD_OPEN));
		m.addSeparator();
		m.add(myRecentMenu);
		m.addSeparator();
		m.add(myCommandFactory.getCommand(CommandFactory.CMD_EXIT));
		b.add(m);

		m = new JMenu("Help");
		m.add(myCommandFactory.getCommand(CommandFactory.CMD_ABOUT));
		b.add(m);

		// The map is still empty at this point, so the Recent menu starts disabled.
		updateRecentMenu();
		return b;
	}

	private JToolBar createToolBar() {

		JToolBar bar = new JToolBar();

		myShowTOCButton 
			= new JToggleButton(ResourceFactory.getIcon("img/toc.gif"));
		myShowTOCButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateTOC();
			}

		});

		myPrevPosition 
			= new JButton(myCommandFactory.getCommand(CommandFactory.CMD_PREV));
		myNextPosition 
			= new JButton(myCommandFactory.getCommand(CommandFactory.CMD_NEXT));

		// Clears the button text so that only the command's icon appears in the toolbar.
		myPrevPosition.setText("");
		myNextPosition.setText("");

		bar.add(myCommandFactory.getCommand(CommandFactory.CMD_OPEN));
		bar.addSeparator();
		bar.add(myPrevPosition);
		bar.add(myNextPosition);
		bar.addSeparator();
		bar.add(myShowTOCButton);
		bar.addSeparator();
		bar.add(myCommandFactory.getCommand(CommandFactory.CMD_OPTIONS));

		// kill focus from toolbar widgets
		for (Component c : bar.getComponents()) {
			// Keeps keyboard focus on the page viewer so that the page keys keep working.
			c.setFocusable(false);
		}

		return bar;
	}

	private void updateTOC() {

		// The content panel is rebuilt from scratch because the page viewer moves between the
		// split pane and the panel, and a component has only one parent.
		myContentPanel.removeAll();
		if (myShowTOCButton.isSelected()) {
			mySplitPane.setRightComponent(myPageViewerPanel);
			mySplitPane.setDividerLocation(myDividerLoc);
			myContentPanel.add(mySplitPane, BorderLayout.CENTER);
			myContentPanel.add(myProgressBar, BorderLayout.PAGE_END);
		} else {
			// Saves the divider position before the split pane leaves the layout.
			myDividerLoc = mySplitPane.getDividerLocation();
			myContentPanel.add(myPageViewerPanel, BorderLayout.CENTER);
			myContentPanel.add(myProgressBar, BorderLayout.PAGE_END);
		}
		// the page moved to another parent either way, so it takes the keys back
		myPageViewerPanel.requestFocusInWindow();
		// Revalidation is needed after swapping children; otherwise the new layout is not applied.
		myContentPanel.revalidate();
		myContentPanel.repaint();
	}

	private void updateRecentMenu() {
		
		myRecentMenu.removeAll();
		myRecentMenu.setEnabled(myRecentDocsMap.size() > 0);

		// most recently added documents first
		String [] arr = new String[myRecentDocsMap.keySet().size()];
		// Fills the array backwards so that insertion order [a, b, c] becomes the menu order c, b,
		// a.
		int idx = myRecentDocsMap.keySet().size();

		for (String key: myRecentDocsMap.keySet()) {
			arr[--idx] = key;
		}
		
		for (String s: arr) {
			myRecentMenu.add(new RecentDocAction(s));
		}
	}

	// ----------------------------------------------------------------------

	public JFrame getFrame() {
		return this;
	}

	public void addDocument(IModel model, final String filename) {

		// The TOC is set before the model; setModel saves the previous document's position and
		// restores this one's before the refresh.
		myTOCPanel.setTOC(model.getTOC());
		myController.setModel(model);
		myController.refreshPage();

		myLastFile = filename;

		myTOCPanel.revalidate();
		myTOCPanel.repaint();
		validate();

		// A remove followed by a put moves an existing id to the end of the LinkedHashMap, whereas
		// a put alone would keep its old place in the order.
		myRecentDocsMap.remove(model.getID());
		myRecentDocsMap.put(model.getID(), filename);
		updateRecentMenu();
	}

	public IController getController() {
		return myController;
	}

	/**
	 * Called by the controller after each history change and by the constructor; it enables each
	 * button only when a step exists in that direction.
	 */
	public void handleLongJump() {
		myPrevPosition.setEnabled(myController.hasPrevPosition());
		myNextPosition.setEnabled(myController.hasNextPosition());
	}

	public IViewContext getViewContext() {
		return myViewContext;
	}

	public IPageViewer getPageViewer() {
		return myPageViewerPanel;
	}
}
