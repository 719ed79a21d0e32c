package org.elvitor.tools;

import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.ImageIcon;

public abstract class ResourceFactory {
	/**
	 *  Method to get application icons.
	 */
	public static ImageIcon getIcon(String iconFileName) {
		// Cast fails with ClassCastException when the class loader is not a URLClassLoader.
		URLClassLoader loader = (URLClassLoader) ResourceFactory.class.getClassLoader();
		URL url = loader.findResource(iconFileName);
		// Missing resource yields null, never an empty icon.
		if (url == null)
			return null;
		return new ImageIcon(url);
	} // getIcon
} // ResourceFactory
