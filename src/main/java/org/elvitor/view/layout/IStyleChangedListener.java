/*
 * Declares one callback that receives a TextStyleOptionsPanel.
 */
package org.elvitor.view.layout;

public interface IStyleChangedListener {
	
	void styleChanged( TextStyleOptionsPanel panel );
	
}
