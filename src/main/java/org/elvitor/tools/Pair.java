/*
 * Holds two values set at construction; there are no setters to change them.
 */
package org.elvitor.tools;

/**
 * Two values kept together.
 */
public class Pair<F, S> {
	private F myFirst;
	private S mySecond;

	public Pair(F first, S second) {
		myFirst = first;
		mySecond = second;
	}

	public F getFirst() {
		return myFirst;
	}

	public S getSecond() {
		return mySecond;
	}
} // Pair
