package org.elvitor.view.commands;

import javax.swing.JOptionPane;

import org.elvitor.view.IDocumentView;

public class AboutCommand extends AbstractCommand {
	protected AboutCommand(IDocumentView aOwner) {
		super(aOwner, "About", "Developer information", "img/about.gif");
	}

	public void execute() {
		StringBuffer msg = new StringBuffer();
		// Text that opens with the html tag is rendered by the option pane as HTML, so the hr tag
		// draws a rule.
		msg.append("<html>");
		msg.append("<p>FB2 Book Reader");
		msg.append("<hr>");
		msg.append("<p><i>(c) John Doe 2006</i>");
		msg.append("</html>");
		JOptionPane.showMessageDialog(getOwner().getFrame(), msg.toString(), "About", JOptionPane.INFORMATION_MESSAGE);
	} // execute
} // AboutCommand
