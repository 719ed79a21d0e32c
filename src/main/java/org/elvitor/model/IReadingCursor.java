package org.elvitor.model;

/**
 * Cursor for reading a model wrapped with this interface.
 * <p>
 * Moving forward, from the end to the start.
 * When the cursor does not have elements to the left
 * the last one is returned again.
 */
public interface IReadingCursor {
	/**
	 * This method saves current position of this cursor and returns a memento that
	 * may be restored.
	 * @return memento of the current position
	 */
	IReadingCursorMemento getMemento();

	/**
	 * Defines whether stack events is posted by this cursor or not.
	 * Event posting affects speed of this cursor.
	 * <p>
	 * It is recommended to turn it on when it is necessary and turn off when not.
	 * <p>
	 * Important: event may be posted after this method invocation done.
	 * <p>
	 * This method is applied to all the copies of this cursor.
	 * @param fire If set then events will be posted by this cursor, if not set then no events will be posted.
	 */
	void fireStackEvents(boolean fire);

	/**
	 * Move forward over the elements.
	 * This method reads out all the string objects getting from
	 * the cursor stream. The string objects are split by spaces.
	 * In addition if current layer of the model is under the
	 * 'cite' tag and cursor finds press symbol on the next
	 * word then it returns copyright symbol.
	 * If tags '<code>strong</code>' and (or) '<code>emphasis</code>' are
	 * being passed over then '<code>**</code>' and (or) underscore symbols
	 * are inserted respectively.
	 * <p>
	 * When cursor has gone from the right bound it returns <code>null</code>
	 * and does nothing.
	 *
	 * @return current extracted string of the model that this method moved to
	 */
	String next();

	/**
	 * Move backward over the elements.
	 * @see #next()
	 * @return current extracted string of the model that this method moved to
	 */
	String previous();

	/**
	 * Check whether there are more data on the right.
	 */
	boolean hasNext();

	/**
	 * Get current position in the document.
	 * When the index is incremented by <code>next</code> or <code>previous</code> method the
	 * position is the same as the index variable. But if some passed containers contains some
	 * objects in itself then the position is not equal to the index any more, so this variable
	 * represents an indicator of how much percent of the book has been read.
	 * @return the number representing the read part of the book from 0 to 100 inclusively
	 */
	double getPosition();

	/**
	 * Check whether there are more data on the left.
	 */
	boolean hasPrevious();

	/**
	 * Make a copy of this object.
	 * @return the copy of this instance of cursor. For example, forward cursor iterator
	 * can be copied from the backward iterator.
	 */
	IReadingCursor copy();

	/**
	 * Add a trigger to the cursor.
	 * <p>All the registered triggers are fired when iterating on the tag.
	 * <p>Note: method {@link #fireStackEvents} enables triggers to work.
	 * <p>Note: registering any listener is starting from the call of the method.
	 * @param triggerName tag name that the corresponding listener is registered for.
	 * @param trigger listener called when event occurred.
	 */
	void addListener(String triggerName, IEventListener trigger);
};
