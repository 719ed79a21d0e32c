package org.elvitor.model;

/**
 * This is the implementation independent part of the model factory.
 * The implementation must get concrete instance of the factory before
 * using {@link #createModelInstance()}.
 */
public abstract class AbstractModelFactory {
	/**
	 * Stays null until a subclass calls setInstance, and the last call wins.
	 */
	private static AbstractModelFactory myInstance = null;

	/**
	 * Set the running implementation
	 * @param instance
	 */
	protected static void setInstance(AbstractModelFactory instance) {
		myInstance = instance;
	};

	/**
	 * Get current implementation.
	 * This method is expected to be overridden by the implementation.
	 * @return current model implementation.
	 */
	abstract protected IModel getModel();

	/**
	 * Get current model implementation
	 * @return current model implementation.
	 */
	public static IModel createModelInstance() {
		// Throws NullPointerException if no implementation has been registered yet. Each call
		// delegates, so an implementation may return a fresh model every time.
		return myInstance.getModel();
	}
}
