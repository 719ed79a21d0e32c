/*
 * Looks up a file on the class path through this class's loader and wraps it as a Swing icon,
 * returning null when the resource is absent.
 */
package org.elvitor.tools;

import java.net.URL;

import javax.swing.ImageIcon;

public abstract class ResourceFactory {
	/**
	 *  Method to get application icons.
	 */
	public static ImageIcon getIcon(String iconFileName) {
		URL url = ResourceFactory.class.getClassLoader().getResource(iconFileName);
		if (url == null)
			return null;
		return new ImageIcon(url);
	} // getIcon
} // ResourceFactory
