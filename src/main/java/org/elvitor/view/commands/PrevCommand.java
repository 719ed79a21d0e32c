/*
 * Moves the owner's controller back to its previous reading position; the action is labelled
 * Previous and shows a backward icon.
 */
package org.elvitor.view.commands;

import org.elvitor.view.IDocumentView;

public class PrevCommand extends AbstractCommand {
	protected PrevCommand(IDocumentView aOwner) {
		super(aOwner, "Previous", "Previous position", "img/backward.gif");
	}

	public void execute() {
		getOwner().getController().prevPosition();
	} // execute
} // PrevCommand
