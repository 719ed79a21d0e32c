/*
 * Base for menu and toolbar actions that reach the application through their owning document view.
 * Swing calls actionPerformed, which runs the subclass's execute and prints the stack trace of any
 * exception instead of letting it propagate to the event thread.
 */
package org.elvitor.view.commands;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.elvitor.tools.ResourceFactory;
import org.elvitor.view.IDocumentView;

public abstract class AbstractCommand extends AbstractAction {
	private IDocumentView myOwner;
	
	protected AbstractCommand(IDocumentView aOwner) {
		myOwner = aOwner;
	}

	protected AbstractCommand(IDocumentView aOwner, String aName, String aDescription, String aIconFileName) {
		super(aName);
		myOwner = aOwner;

		putValue(Action.SHORT_DESCRIPTION, aDescription);

		// A null file name, or an icon missing from the class path, leaves the action without a
		// small icon rather than failing.
		if (aIconFileName != null) {
			ImageIcon icon = ResourceFactory.getIcon(aIconFileName);
			if (icon != null)
				putValue(Action.SMALL_ICON, icon);
		}
	} // Base ctor

	public IDocumentView getOwner() {
		return myOwner;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent aEvent) {		
		try {
			execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	} // actionPerformed

	public abstract void execute();
}
