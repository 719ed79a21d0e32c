/*
 * Shows the model's table of contents as a JTree whose nodes carry TOCItem user objects. A click
 * on an item with a memento asks the controller for a long jump there. On each page update a
 * preorder scan selects the last item starting at or before the page start. The tree model is
 * replaced whole by setTOC.
 */
package org.elvitor.view.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.elvitor.model.IReadingCursorMemento;
import org.elvitor.model.TOCItem;
import org.elvitor.view.IController;
import org.elvitor.view.IPageUpdateListener;

/**
 * The table of contents as a tree: a click on an item jumps to it, and the item of the page shown
 * is selected.
 */
public class TOCViewPanel extends JTree implements IPageUpdateListener {

	public TOCViewPanel(final DocumentViewFrame frame) {
		// A placeholder root until setTOC replaces the model.
		super(new DefaultMutableTreeNode());
		// The hidden root makes the top-level items the first rows, and root handles let those
		// rows be collapsed.
		setRootVisible(false);
		setShowsRootHandles(true);
		// the keys stay with the page
		setFocusable(false);
		// Single selection, as pageUpdated marks just one item.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path == null) {
					return;
				}
				TOCItem item = getItem(path.getLastPathComponent());
				// An item without a memento has no place to jump to, so the click does nothing.
				if (item.getMemento() != null) {
					frame.getController().setLongJump(item.getMemento());
				}
			}
		});
	}

	private static TOCItem getItem(Object node) {
		return (TOCItem) ((DefaultMutableTreeNode) node).getUserObject();
	}

	public void setTOC(TOCItem toc) {
		setModel(new DefaultTreeModel(createNode(toc)));
		// The row count is read again after each expansion, and expanding a row adds its children
		// as rows below it, so the loop reaches them too and the whole tree ends up open.
		for (int i = 0; i < getRowCount(); i++) {
			expandRow(i);
		}
	}

	private DefaultMutableTreeNode createNode(TOCItem item) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		for (TOCItem child : item.getChildren()) {
			node.add(createNode(child));
		}
		return node;
	}

	/**
	 * Selects the last item, in book order, that starts at or before the page start.
	 */
	public void pageUpdated(IController controller) {
		IReadingCursorMemento start = controller.getPageStart();
		DefaultMutableTreeNode marked = null;
		// Preorder visits a parent before its children and the children in order, which is book
		// order here.
		Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) getModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			IReadingCursorMemento memento = getItem(node).getMemento();
			// Later matches overwrite earlier ones: if a chapter and its first section both start
			// before the page, the section, visited later, is selected.
			if (memento != null && memento.compareTo(start) <= 0) {
				marked = node;
			}
		}
		// A page before every item leaves nothing selected.
		if (marked == null) {
			clearSelection();
			return;
		}
		TreePath path = new TreePath(marked.getPath());
		setSelectionPath(path);
		scrollPathToVisible(path);
	} // pageUpdated
} // TOCViewPanel
