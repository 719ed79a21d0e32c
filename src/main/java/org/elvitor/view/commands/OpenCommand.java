/*
 * Lets the user pick a file of a format registered with the format handler controller, then loads
 * it and adds it to the owning view with its canonical path as the title. openDocByFilename is
 * static, takes the view as a parameter and reports success as a boolean.
 */
package org.elvitor.view.commands;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.elvitor.model.IModel;
import org.elvitor.tools.FormatHandlerController;
import org.elvitor.view.IDocumentView;

public class OpenCommand extends AbstractCommand {
	protected OpenCommand(IDocumentView aOwner) {
		super(aOwner, "Open", "Open FB2 document", "img/open.gif");
	}

	public void execute() {
		JFileChooser fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);		// only declared formats
		for (FileFilter filt : FormatHandlerController.instance().getFileFilters()) {			
			fc.addChoosableFileFilter(filt);
		}			
		// Cancelling or closing the chooser returns without any change.
		if (fc.showDialog(getOwner().getFrame(), "Choose file") != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();
		try {
			openDocByFilename(file.getCanonicalPath(), getOwner());
		} catch (IOException io_e) {}
	} // execute
	
	public static boolean openDocByFilename(String aFilename, IDocumentView aIframe) {
		IModel doc = FormatHandlerController.instance().loadDocument(new File(aFilename));
		if (doc != null) {
			aIframe.addDocument(doc, aFilename);
			return true;
		} else {
			// A null model from the loader produces a warning naming the file, and the method
			// returns false.
			JOptionPane.showMessageDialog(
				aIframe.getFrame(), 
				"Unable to perform operation with file \n" + aFilename, 
				"IO Warning", 
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
	} // openDocByFilename
} // OpenCommand
