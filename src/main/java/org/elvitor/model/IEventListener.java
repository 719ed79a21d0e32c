package org.elvitor.model;

/**
 * This listener is intended to switch on certain node objects when the cursor they are
 * placed on is iterated over them.
 */
public interface IEventListener {

	/**
	 * Invoked by the cursor this listener is registered on, when it iterates
	 * to the object of the interest from the left side.
	 * <p><code>cursor.next()</code> method returns corresponding string.
	 * @param cursor current cursor to be passed to this listener
	 * @param options tag options of the object of the interest
	 */
	public void onOpenTagEvent(IReadingCursor cursor, TagOptions options);

	/**
	 * Invoked by the cursor this listener is registered on, when it iterates
	 * to the object of the interest from the right side.
	 * <p><code>cursor.next()</code> method returns corresponding string.
	 * @param cursor current cursor to be passed to this listener
	 * @param options tag options of the object of the interest
	 */
	public void onCloseTagEvent(IReadingCursor cursor, TagOptions options);
}
