/*
 * Holds one body as a flat, ordered list of tag and content nodes that the writing cursor fills
 * and the reading cursors walk. getLength sums only content text and caches it on first call.
 * buildTOC makes one pass over the same list, keeping a running character offset, and hands Model
 * a memento for each node that should become a table of contents entry.
 */
package org.elvitor.model.impl;

import java.util.LinkedList;
import java.util.ListIterator;

import org.elvitor.model.IBodyModel;
import org.elvitor.model.IReadingCursor;
import org.elvitor.model.IWritingCursor;
import org.elvitor.model.Tag;

/**
 * This class presents internals unseen by the model interface.
 */
class BodyModel implements IBodyModel {
	private int myIndex;

	int getIndex() {
		return myIndex;
	}

	/**
	 * Sentinel meaning the length has not been computed yet; real lengths are never negative.
	 */
	private final static int INVALID_LENGTH_VALUE = -1;

	BodyModel(int index) {
		myIndex = index;
	}

	LinkedList<AbstractNode> getElementsList() {
		return myElementsList;
	}

	@Override
	public IWritingCursor getWritingCursor() {
		return new WritingCursor(this);
	}

	@Override
	public IReadingCursor getReadingCursor() {
		return new ReadingCursor(this, true);
	}

	@Override
	public IReadingCursor getBackwardReadingCursor() {
		return new ReadingCursor(this, false);
	}

	/**
	 * Get length of this body model.
	 * @return length in symbols.
	 */
	public int getLength() {
		if (myLength == INVALID_LENGTH_VALUE)
			updateLength();
		return myLength;
	}

	private int myLength = INVALID_LENGTH_VALUE;
	private LinkedList<AbstractNode> myElementsList = new LinkedList<AbstractNode>();

	/**
	 * Tag nodes add nothing, so content "ab cd" followed by "e" gives 6.
	 */
	private void updateLength() {
		ListIterator<AbstractNode> elementsList = myElementsList.listIterator();
		myLength = 0;
		while (elementsList.hasNext()) {
			AbstractNode element = elementsList.next();
			if (element instanceof ContentNode) {
				myLength += ((ContentNode)element).getContent().getLength();
			}
		}
	}

	public void buildTOC(Model model) {
		ListIterator<AbstractNode> elementsList = myElementsList.listIterator();

		// Integer.MIN_VALUE plus one is still smaller than any list index, so a title before any
		// section always gets an entry.
		int lastSectionIndex = Integer.MIN_VALUE;
		int textPos = 0;

		while (elementsList.hasNext()) {
			int nodeIndex = elementsList.nextIndex();
			AbstractNode node = elementsList.next();

			if (node instanceof TagNode) {
				TagNode tagNode = (TagNode) node;
				if (!tagNode.isOpeningTag())
					continue;

				// A title placed right after its section (section at 4, title at 5) is skipped
				// because the section already added an entry at the same text offset; a title
				// further away gets its own entry.
				if (tagNode.tagName().equals(Tag.TITLE) && lastSectionIndex+1 < nodeIndex) {
					addMemento(nodeIndex, textPos, model);
				}
				if (tagNode.tagName().equals(Tag.SECTION)) {
					lastSectionIndex = nodeIndex;
					addMemento(nodeIndex, textPos, model);
				}
			} else {
				ContentNode contentNode = (ContentNode) node;
				textPos += contentNode.getContent().getLength();
			}

		}
	}

	private void addMemento(int nodeIndex, int textPos, Model model) {
		// The memento carries this body's index, the node index and the character offset of text
		// counted before that node.
		model.addTOCItem(new ReadingCursor.ReadingCursorMemento(myIndex, nodeIndex, -1, 0, true, textPos));
	}

}
