/*
 * Shows the options dialog that the options manager supplies for the owner's frame by making it
 * visible.
 */
package org.elvitor.view.commands;

import org.elvitor.tools.OptionsManager;
import org.elvitor.view.IDocumentView;

public class OptionsCommand extends AbstractCommand {
	protected OptionsCommand(IDocumentView aOwner) {
		super(aOwner, "options", "Launch options dialog", "img/options.gif");
	}

	public void execute() {
		OptionsManager.instance().getOptionsDialog(getOwner().getFrame()).setVisible(true);
	} // execute
} // OptionsCommand
