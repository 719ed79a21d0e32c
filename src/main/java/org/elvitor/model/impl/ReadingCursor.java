/*
 * Walks a body model's flat list of tag and content nodes in either direction and returns text one
 * token at a time from each non-empty content node through a content iterator. The position is
 * made of the element list iterator plus that content iterator. Once the content iterator runs out
 * in the direction of travel, validatePosition drops it and steps over tags that end a region in
 * that direction. Later, getContentIterator steps over the remaining nodes to the next content.
 * Each tag passed this way notifies the listeners registered for its name. A memento of list
 * indices, direction and read length saves the position and can rebuild it.
 */
package org.elvitor.model.impl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import org.elvitor.model.IEventListener;
import org.elvitor.model.IReadingCursor;
import org.elvitor.model.IReadingCursorMemento;
import org.elvitor.tools.OptionsParser;
import org.elvitor.tools.Pair;

/**
 *  Implements navigation in  body model.
 */
class ReadingCursor implements IReadingCursor {
    /**
     * Marks a memento that has no live content iterator; it is also the initial value of
     * myCurrentContentIndex.
     */
    public final static int NULL_CONTENT_INDEX = -1;

    private final BodyModel myBodyModel;
    /**
     * Each pair holds a listener and the tag name it was registered for; duplicates are kept and
     * fired in registration order.
     */
    private LinkedList<Pair<IEventListener, String>> myListeners = new LinkedList<Pair<IEventListener, String>>();
    private ListIterator<AbstractNode> myElementsListIter = null;
    /**
     * Null when the cursor stands between content nodes; validatePosition clears it once it has no
     * text left in the direction being read.
     */
    private Content.ContentIterator myContentIter = null;
    /**
     * List index of the content node being read; it is set only when its iterator is obtained with
     * events on.
     */
    private int myCurrentContentIndex = NULL_CONTENT_INDEX;
    private boolean myMovingForward;
    /**
     * Sum of the content iterator's index movements over all reads, compared against the body
     * length in getPosition.
     */
    private int myCurrentLength = 0;

    protected ReadingCursor(BodyModel body, boolean movingForward) {
        myBodyModel = body;
        myMovingForward = movingForward;
        // Forward cursors start before the first element, backward ones after the last.
        myElementsListIter = myMovingForward ? myBodyModel.getElementsList().listIterator() : myBodyModel.getElementsList().listIterator(myBodyModel.getElementsList().size());
        // No content iterator exists yet, so this only steps over leading tags that end a region
        // in this direction; the listener list is still empty, so nobody is notified.
        validatePosition(myMovingForward);
    }

    private void fireEvent(TagNode node) {
        // An opening tag gives an open event and a closing tag gives a close event, whatever the
        // direction of travel.
        fireForcedEvent(node, node.isOpeningTag());
    }

    private void fireForcedEvent(TagNode node, boolean opening) {
        for (Pair<IEventListener, String> listener : myListeners) {
            // Listeners match by exact tag name.
            if (!listener.getSecond().equals(node.tagName()))
                continue;
            if (!opening) {
                listener.getFirst().onCloseTagEvent(this, node.tagOptions());
            } else {
                listener.getFirst().onOpenTagEvent(this, node.tagOptions());
            }
        }
    }

    /**
     * The chain is gathered innermost first through parent links, so the loop walks it backwards;
     * for <a><b>text the list is [b, a], and events fire for a and then for b.
     */
    public void fireStackEvents(boolean opening) {
        ArrayList<TagNode> parents = new ArrayList<TagNode>();
        TagNode node = getParentTagNode();
        while (node != null) {
            parents.add(node);
            node = node.getParentNode();
        }

        for (int i = parents.size() - 1; i >= 0; --i) {
            fireForcedEvent(parents.get(i), opening);
        }
    }

    private void passEventNode(TagNode node) {
        fireEvent(node);
    }

    /**
     * Returns an iterator over the next content node with text in the given direction, or null
     * when none remain. With firePassingEvents false it only peeks: it walks a fresh iterator from
     * the cursor's index, so neither the position nor the listeners are touched. With it true, it
     * advances the cursor's own element iterator past that node, fires events for each tag passed
     * and records the node's index.
     */
    private Content.ContentIterator getContentIterator(boolean firePassingEvents, final boolean movingForward) {
        ListIterator<AbstractNode> it = myElementsListIter;
        if (!firePassingEvents) {
            // A fresh iterator at nextIndex has the same neighbours in both directions as the
            // cursor's own iterator.
            int index = it.nextIndex();
            it = myBodyModel.getElementsList().listIterator(index);
        }
        boolean hasNext = movingForward ? it.hasNext() : it.hasPrevious();
        while (hasNext) {
            int index = movingForward ? it.nextIndex() : it.previousIndex();
            AbstractNode node = movingForward ? it.next() : it.previous();
            if (node instanceof ContentNode) {
                Content.ContentIterator cit = ((ContentNode) node).getContent().iterator(movingForward);
                // Empty content nodes are passed over like tags.
                if (movingForward ? cit.hasNext() : cit.hasPrevious()) {
                    if (firePassingEvents)
                        myCurrentContentIndex = index;
                    return cit;
                }
            }
            if (node instanceof TagNode && firePassingEvents)
                passEventNode((TagNode) node);
            hasNext = movingForward ? it.hasNext() : it.hasPrevious();
        }
        return null;
    }

    /**
     * Runs after each read. Once the content iterator has no text left in the direction, it is
     * dropped, and tags whose opening flag differs from the direction are consumed and announced
     * at once: closing tags going forward, opening tags going backward. A region's end is thus
     * reported right after its last token, not on the next read.
     */
    private void validatePosition(boolean movingForward) {
        if (myContentIter == null || !(movingForward ? myContentIter.hasNext() : myContentIter.hasPrevious())) {
            myContentIter = null;
            boolean hasNext = movingForward ? myElementsListIter.hasNext() : myElementsListIter.hasPrevious();
            while (hasNext) {
                AbstractNode node = movingForward ? myElementsListIter.next() : myElementsListIter.previous();
                if (node instanceof TagNode && movingForward != ((TagNode) node).isOpeningTag()) {
                    passEventNode((TagNode) node);
                    hasNext = movingForward ? myElementsListIter.hasNext() : myElementsListIter.hasPrevious();
                    continue;
                }
                // Any other node is left unconsumed by stepping back, so the next
                // getContentIterator call sees it.
                if (movingForward)
                    myElementsListIter.previous();
                else
                    myElementsListIter.next();
                break;
            }
        }
    }

    /**
     * Reports whether a token exists forward, and also switches the cursor to forward travel; next
     * relies on this switch.
     */
    public boolean hasNext() {
        if (!myMovingForward) {
            // A backward read left the element iterator before the current content node, and
            // stepping once puts it after the node, where forward reads expect it. For example, a
            // node at index 3 read backward leaves nextIndex 3, while forward needs 4.
            if (myContentIter != null && myElementsListIter.hasNext())
                myElementsListIter.next();
            myMovingForward = true;
        }
        if (myContentIter != null) {
            return true;
        }
        // Only a peek, so repeated hasNext calls consume no tags and fire no events.
        return getContentIterator(false, true) != null;
    }

    public boolean hasPrevious() {
        if(myMovingForward) {
            // Mirror of hasNext: a forward read left the element iterator after the content node,
            // so stepping back once places it before.
            if(myContentIter != null && myElementsListIter.hasPrevious()) {
                myElementsListIter.previous();
            }
            myMovingForward = false;
        }
        if (myContentIter != null) {
            return true;
        }
        return getContentIterator(false, false) != null;
    }

    public String next() {
        if (!hasNext())
            return null;
        if (myContentIter == null) {
            // Tags between the previous content and this one are passed here, and their events
            // fire before the token is returned.
            myContentIter = getContentIterator(true, true);
        }
        int nBeforeIndex = myContentIter.getIndex();
        String res = myContentIter.next();
        int nAfterIndex = myContentIter.getIndex();
        // The index difference is added whatever its sign, so the running length follows the
        // content iterator both ways.
        myCurrentLength += nAfterIndex - nBeforeIndex;
        validatePosition(true);
        return res;
    }

    public String previous() {
        if (!hasPrevious())
            return null;
        if (myContentIter == null) {
            myContentIter = getContentIterator(true, false);
        }
        int nBeforeIndex = myContentIter.getIndex();
        String res = myContentIter.previous();
        int nAfterIndex = myContentIter.getIndex();
        myCurrentLength += nAfterIndex - nBeforeIndex;
        validatePosition(false);
        return res;
    }

    /**
     * Fraction of the body read so far; an empty body gives 0, and 250 read out of 1000 gives
     * 0.25.
     */
    public double getPosition() {
        int length = myBodyModel.getLength();
        if (length <= 0)
            return 0;
        return (double) myCurrentLength / length;
    }

    public void addListener(String tag, IEventListener listener) {
        myListeners.add(new Pair<IEventListener, String>(listener, tag));
    }

    /**
     * Finds the enclosing element from the nearest tag before the element iterator. An opening tag
     * is itself the parent, while a closing tag's parent link already names the element around the
     * closed one. Returns null when no tag precedes the cursor.
     */
    private TagNode getParentTagNode() {
        ListIterator<AbstractNode> elementIter = myBodyModel.getElementsList().listIterator(myElementsListIter.nextIndex());
        while (elementIter.hasPrevious()) {
            AbstractNode element = elementIter.previous();
            if (element instanceof TagNode) {
                TagNode tag = (TagNode) element;
                if (tag.isOpeningTag())
                    return tag;
                return tag.getParentNode();
            }
        }
        return null;
    }

    /**
     * Captures indices rather than iterators; a missing content iterator is stored as
     * NULL_CONTENT_INDEX.
     */
    public IReadingCursorMemento getMemento() {
        int index = NULL_CONTENT_INDEX;
        if (myContentIter != null) {
            index = myContentIter.getIndex();
        }
        return new ReadingCursorMemento(myBodyModel.getIndex(), myElementsListIter.nextIndex(), index, myCurrentContentIndex, myMovingForward, myCurrentLength);
    }

    /**
     * Rebuilds a cursor from a memento of this class. Returns null when either argument is null,
     * and throws for other memento types. Listeners are not carried over.
     */
    public static IReadingCursor restoreCursor(BodyModel bm, IReadingCursorMemento mem) {
        if(bm == null || mem == null)
            return null;
        ReadingCursor cursor = new ReadingCursor(bm, true); // movingForward state must be changed later
        if (!(mem instanceof ReadingCursorMemento))
            throw new RuntimeException("Passed memento has invalid type");
        ReadingCursorMemento cursorMemento = (ReadingCursorMemento) mem;
        // The saved element index replaces the position set by the constructor.
        cursor.myElementsListIter = bm.getElementsList().listIterator(cursorMemento.myElementListIndex);
        cursor.myCurrentLength = cursorMemento.myReadTextLength;
        // Without a content iterator the cursor stays in forward mode, whatever direction was
        // saved.
        if (cursorMemento.myContentIterIndex == NULL_CONTENT_INDEX) {
            return cursor;
        }

        cursor.myMovingForward = cursorMemento.myMovingForwardMemento;
        cursor.myCurrentContentIndex = cursorMemento.myCurrentContentIndex;
        // myCurrentContentIndex must point at a ContentNode, or the cast fails.
        ListIterator<AbstractNode> iter = bm.getElementsList().listIterator(cursorMemento.myCurrentContentIndex);
        // The content iterator is created forward and then moved to the saved index through
        // setIndex.
        cursor.myContentIter = ((ContentNode) iter.next()).getContent().iterator(true);
        cursor.myContentIter.setIndex(cursorMemento.myContentIterIndex);
        return cursor;

    }

    /**
     * The copy shares the body model but has no listeners, because restoreCursor builds a fresh
     * cursor.
     */
    public IReadingCursor copy() {
        return restoreCursor(myBodyModel, getMemento());
    }


    /**
     * Stores cursor state.
     */
    static class ReadingCursorMemento implements IReadingCursorMemento {
        int myContentIterIndex;
        int myCurrentContentIndex;
        int myElementListIndex;
        int myBodyModelIndex;
        boolean myMovingForwardMemento;
        int myReadTextLength;

        ReadingCursorMemento(int bodyModelIndex, int elementIterIndex, int contentIterIndex, int currentContentIndex, boolean movingForward, int readTextLength) {
            myElementListIndex = elementIterIndex;
            myContentIterIndex = contentIterIndex;
            myCurrentContentIndex = currentContentIndex;
            myBodyModelIndex = bodyModelIndex;
            myMovingForwardMemento = movingForward;
            myReadTextLength = readTextLength;
        }

        ReadingCursorMemento(String memento) {
            fromString(memento);
        }

        /**
         * Serializes memento to string.
         *
         * @return serialized memento.
         */
        @Override
        public String toString() {
            // The field order here must match the read order in fromString; it differs from the
            // constructor's parameter order.
            return OptionsParser.createOptionsString(myContentIterIndex, myElementListIndex, myCurrentContentIndex, myBodyModelIndex, myMovingForwardMemento, myReadTextLength);
        }

        /**
         * Deserialize from string memento.
         *
         * @param str serialized memento.
         */
        public void fromString(String str) {
            // Values are read by position, in the order toString writes them.
            OptionsParser op = new OptionsParser(str);
            myContentIterIndex = op.getNextIntegerOption();
            myElementListIndex = op.getNextIntegerOption();
            myCurrentContentIndex = op.getNextIntegerOption();
            myBodyModelIndex = op.getNextIntegerOption();
            myMovingForwardMemento = op.getNextBooleanOption();
            myReadTextLength = op.getNextIntegerOption();
        }

        public int getBodyIndex() {
            return myBodyModelIndex;
        }

        /**
         * Orders mementos by body index, then by place in the element list. When neither has a
         * content iterator, the element indices decide. When only one has, its counterpart's
         * element index is compared with its content-node index. When both have, the content-node
         * index decides first and the element index breaks ties. Other memento types throw.
         */
        public int compareTo(IReadingCursorMemento mem) {
            if(!(mem instanceof ReadingCursorMemento) )
                throw new RuntimeException("Illegal IReadingCursorMemento type");
            ReadingCursorMemento cursorMem = (ReadingCursorMemento)mem;
            if(myBodyModelIndex != cursorMem.myBodyModelIndex)
                return myBodyModelIndex < cursorMem.myBodyModelIndex ? -1 : 1;
            if(myContentIterIndex == NULL_CONTENT_INDEX || cursorMem.myContentIterIndex == NULL_CONTENT_INDEX) { // case then one of memento has list iterator
                if(myContentIterIndex == NULL_CONTENT_INDEX && cursorMem.myContentIterIndex == NULL_CONTENT_INDEX) {
                    if(myElementListIndex != cursorMem.myElementListIndex)
                        return myElementListIndex < cursorMem.myElementListIndex ? -1 : 1;
                    return 0;
                }
                if(myContentIterIndex == NULL_CONTENT_INDEX)
                    return myElementListIndex < cursorMem.myCurrentContentIndex ? -1 : 1;
                else
                   return myCurrentContentIndex < cursorMem.myElementListIndex ? -1 : 1;
            }

            if(myCurrentContentIndex != cursorMem.myCurrentContentIndex)
                return myCurrentContentIndex < cursorMem.myCurrentContentIndex ? -1 : 1;
            if(myElementListIndex != cursorMem.myElementListIndex)
                    return myElementListIndex < cursorMem.myElementListIndex ? -1 : 1;
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof ReadingCursorMemento)){
                return false;
            }
            ReadingCursorMemento mem = (ReadingCursorMemento)obj;
            // Equality means compareTo gives 0, so only the fields compareTo reads take part.
            return compareTo(mem) == 0;
        }
    }
}
