package org.elvitor.tools;

import java.io.File;
import java.util.LinkedList;

import javax.swing.filechooser.FileFilter;

import org.elvitor.model.IModel;

/**
 * Knows the registered file formats and opens a file with the handler of its format.
 */
public class FormatHandlerController {
	/**
	 * Created at the first call to instance().
	 */
	private static FormatHandlerController myInstance = null;

	private LinkedList<IFormatHandler> myHandlers = new LinkedList<IFormatHandler>();

	public static FormatHandlerController instance() {
		if (myInstance == null) {
			myInstance = new FormatHandlerController();
		}
		return myInstance;
	}

	public void addFormatHandler(IFormatHandler handler) {
		myHandlers.add(handler);
	}

	/**
	 * @return one filter for each registered format.
	 */
	public Iterable<FileFilter> getFileFilters() {
		// A new list on each call.
		LinkedList<FileFilter> filters = new LinkedList<FileFilter>();
		for (IFormatHandler handler : myHandlers) {
			filters.add(handler.getFileFilter());
		}
		return filters;
	}

	/**
	 * @return the model of the first handler whose format accepts and reads the file, or null.
	 */
	public IModel loadDocument(File file) {
		// Handlers are tried in registration order. One that accepts the file but gives null lets
		// the next accepting handler try.
		for (IFormatHandler handler : myHandlers) {
			if (!handler.getFileFilter().accept(file)) {
				continue;
			}
			IModel model = handler.loadDocument(file);
			if (model != null) {
				return model;
			}
		}
		return null;
	} // loadDocument
} // FormatHandlerController
