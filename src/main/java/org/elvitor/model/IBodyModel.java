package org.elvitor.model;

/**
 * Body model is the part of {@link IModel} that contains a set of nodes.
 */
public interface IBodyModel {
	/**
	 * Get writing cursor.
	 * Later the writing cursor may be acquired by using methods <code>getLastMemento</code>.
	 * @return writing cursor.
	 */
	public IWritingCursor getWritingCursor();

	/**
	 * Retrieve cursor to reading this model.
	 * @return reading cursor.
	 */
	public IReadingCursor getReadingCursor();

	/**
	 * Get backward reading cursor.
	 * Here is the stress on the backward direction. Though it is expected to iterate as in the
	 * case of the usual cursor, all the iterations are performed backward.
	 * <p>Methods <code>next</code> and <code>previous</code> are swapped in the implementation.
	 * @return theReading cursor moving backward, i.e. first element is the last element in this model.
	 */
	public IReadingCursor getBackwardReadingCursor();
};
