/*
 * Base for drawable page elements that form a tree: each node keeps an ordered list of children,
 * and subclasses draw themselves at a given origin and report their size. The first and last
 * accessors walk a list iterator from either end and return null when the list is empty.
 */
package org.elvitor.view;

import java.util.LinkedList;
import java.util.ListIterator;

public abstract class AbstractDrawableContainer {
	/**
	 * getComponents returns this same list, so changes made by callers alter the container's
	 * children directly.
	 */
	protected LinkedList<AbstractDrawableContainer> myComponents = new LinkedList<AbstractDrawableContainer>();
	
	public abstract void draw(int x, int y, IPageViewer aViewer);
	public abstract int getWidth();
	public abstract int getHeight();

	public LinkedList<AbstractDrawableContainer> getComponents() {
		return myComponents;
	}

	public void addComponentFirst(AbstractDrawableContainer aComponent) {
		myComponents.addFirst(aComponent);
	}
	
	public void addComponentLast(AbstractDrawableContainer aComponent) {
		myComponents.addLast(aComponent);
	}

	public AbstractDrawableContainer getFirstComponent() {
		ListIterator<AbstractDrawableContainer> iter = getForwardIterator();
		return iter.hasNext() ? iter.next() : null;
	}
	public AbstractDrawableContainer getLastComponent() {
		ListIterator<AbstractDrawableContainer> iter = getBackwardIterator();
		return iter.hasPrevious() ? iter.previous() : null;
	}
	
	public ListIterator<AbstractDrawableContainer> getForwardIterator() {
		return myComponents.listIterator(0);
	}

	public ListIterator<AbstractDrawableContainer> getBackwardIterator() {
		return myComponents.listIterator(myComponents.size());
	}
	
} // AbstractDrawableContainer
