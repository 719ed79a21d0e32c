package org.elvitor.model.impl;

import org.elvitor.model.AbstractModelFactory;
import org.elvitor.model.IModel;

/**
 * Implementor for the model.
 */
public class ModelFactory extends AbstractModelFactory {

	/**
	 * Initialise factory by one model implementation.
	 * <p>
	 * Important: before any {@link #createModelInstance()}
	 * invoke this method once.
	 */
	public static void init() {
		// Each call replaces the registered instance, and afterwards every createModelInstance
		// returns a new Model.
		setInstance(new ModelFactory());
	}

	private ModelFactory() {}

	protected IModel getModel() {
		return new Model();
	}
}
