package org.elvitor;

import org.elvitor.model.impl.ModelFactory;
import org.elvitor.tools.FB2FormatHandler;
import org.elvitor.tools.FormatHandlerController;
import org.elvitor.view.impl.DocumentViewFrame;

/**
 * This is the application entry point.
 * <p>
 * Here we configure the FB2 reader for current instantiation.
 */
public class Main {
	public static void main(String[] args) {
		try {
			// init must run before anything calls createModelInstance, otherwise the factory
			// instance is still null and model creation fails.
			ModelFactory.init();

			// add FB2 format reading capabilities
			FormatHandlerController.instance().addFormatHandler(new FB2FormatHandler());

			// run UI
			new DocumentViewFrame();

		} catch (Exception e) {
			// Any startup failure is only printed, so the application simply ends without a
			// window.
			e.printStackTrace();
		}
	}
}
