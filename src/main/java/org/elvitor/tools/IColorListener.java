package org.elvitor.tools;

/**
 * Told when the user picks another colour in a {@link ColorChooserControl}.
 */
public interface IColorListener {
	/**
	 * The control already shows the new colour when this is called; read it with getColor().
	 */
	void colorChanged(ColorChooserControl control);
} // IColorListener
