package org.elvitor.model;

/**
 * Guaranty returning the state of a corresponding cursor.
 */
public interface IReadingCursorMemento extends Comparable<IReadingCursorMemento>{
	/**
	 * Index of the body this memento belongs to, used to pick the body when restoring.
	 */
	int getBodyIndex();
}
