/*
 * Advances the owner's controller to its next reading position; the action is labelled Next and
 * shows a forward icon.
 */
package org.elvitor.view.commands;

import org.elvitor.view.IDocumentView;

public class NextCommand extends AbstractCommand {
	protected NextCommand(IDocumentView aOwner) {
		super(aOwner, "Next", "Next position", "img/forward.gif");
	}

	public void execute() {
		getOwner().getController().nextPosition();
	} // execute
} // NextCommand
