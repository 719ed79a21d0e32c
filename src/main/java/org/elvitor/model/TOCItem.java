package org.elvitor.model;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents current position in the book: root or one of the nodes.
 */
public class TOCItem {
	private String myName;
	private IReadingCursorMemento myMemento;
	private TOCItem myParent;
	/**
	 * The list is handed out by reference, so callers see and share the same list.
	 */
	private List<TOCItem> myChildren = new LinkedList<TOCItem>();

	/**
	 * Construct item.
	 * @param name menu item visible name
	 * @param memento cursor memento to read from in order to get this item preview
	 */
	public TOCItem(String name, IReadingCursorMemento memento, TOCItem parent) {
		// A null memento marks a grouping item with no position of its own, such as the root or a
		// book item.
		myName = name;
		myMemento = memento;
		myParent = parent;
	}

	public String getName() {
		return myName;
	}

	public IReadingCursorMemento getMemento() {
		return myMemento;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Get child items.
	 * <p>Do not add children using this method.
	 * @return the list of the children.
	 */
	public List<TOCItem> getChildren() {
		// Returns the live list, so adding to it skips setting the child's parent.
		return myChildren;
	}

	/**
	 * This method is intended to be used in the interface.
	 * Adding in the children list leads to incorrect view of the item.
	 */
	public TOCItem getParent() {
		return myParent;
	}

	/**
	 * The caller must have built subItem with this item as its parent, because this call does not
	 * set it.
	 */
	public void addChild(TOCItem subItem) {
		myChildren.add(subItem);
	}
}
