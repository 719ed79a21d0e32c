/*
 * Saves settings through the options manager, then terminates the JVM with status zero; saving
 * must come first because exit does not return.
 */
package org.elvitor.view.commands;

import org.elvitor.tools.OptionsManager;
import org.elvitor.view.IDocumentView;

public class ExitCommand extends AbstractCommand {
	protected ExitCommand(IDocumentView aOwner) {
		super(aOwner, "Exit", "Close application", "img/exit.gif");
	}

	public void execute() {
		OptionsManager.instance().saveSettings();
		System.exit(0);
	} // execute
} // ExitCommand
