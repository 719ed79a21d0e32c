package org.elvitor.model;

/**
 * This interface is used to build really internal structure of the model.
 * It is recommended to get cursor and add there model objects in the predecessor order.
 */
public interface IWritingCursor {
	/**
	 * Appends a text node after the last added node.
	 */
	public void addContentNode(String str);

	public void addTagNode(String str);

	/**
	 * Appends a tag node carrying the given options.
	 */
	public void addTagNode(String str, TagOptions options);

	public IReadingCursorMemento getLastMemento();
}
