package org.elvitor.model;

/**
 * This is the root element for accessing all the model data.
 */
public interface IModel {
	/**
	 * Get certain body of the model by the corresponding index.
	 * @param bodyModelIndex index of requested body
	 * @return requested body
	 */
	public IBodyModel getBodyModel(int bodyModelIndex);

	/**
	 * Set arbitrary identifier of the model.
	 * <p>
	 * It plays the role of the unique identifier of the source that this model has been built from.
	 * It is a path of the file where this model source is located.
	 * @param id model identifier
	 */
	public void setID(String id);

	/**
	 * Get identifier of this model.
	 * <p>
	 * @return model identifier
	 */
	public String getID();

	/**
	 * Returns null when the memento is null.
	 */
	public IReadingCursor restoreCursor(IReadingCursorMemento memento);

	/**
	 * Parses a memento from its string form.
	 */
	public IReadingCursorMemento fromString(String memento);

	/**
	 * Appends a new body and returns a writing cursor into it.
	 */
	public IWritingCursor addBodyModel();

	public TOCItem getTOC();

	/**
	 * Create the TOC and fill it with the items.
	 */
	void buildTOC();
};
