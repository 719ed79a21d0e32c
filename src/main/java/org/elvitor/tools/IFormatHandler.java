package org.elvitor.tools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.elvitor.model.IModel;

/**
 * Reads the books of one file format into a model.
 */
public interface IFormatHandler {
	/**
	 * @return the filter that accepts this format's files.
	 */
	FileFilter getFileFilter();

	/**
	 * @return the model read from the file, or null where the file cannot be read.
	 */
	IModel loadDocument(File file);
} // IFormatHandler
