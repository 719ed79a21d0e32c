/*
 * Contract for building a page's drawable tree from a reading position, laid out either forward or
 * backward.
 */
package org.elvitor.view;

import org.elvitor.model.IReadingCursorMemento;

public interface IPageBuilder {
	AbstractDrawableContainer buildPageForward(IController aController, IReadingCursorMemento aStart);
	AbstractDrawableContainer buildPageBackward(IController aController, IReadingCursorMemento aStart);
}
