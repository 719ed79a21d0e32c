/*
 * Loads an FB2 file's XML and turns every body element, in file order, into its own body model of
 * the new model. Each body's DOM tree is walked depth first, and the writing cursor is fed an
 * opening tag node with the element's attributes, then the element's contents, then a closing tag
 * node of the same name. Text and CDATA become content nodes with white space collapsed. The model
 * gets the file path as its ID and then builds its table of contents. A file that does not load,
 * or has no body, gives null, and the format controller then tries its next handler.
 */
package org.elvitor.tools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.elvitor.model.AbstractModelFactory;
import org.elvitor.model.IModel;
import org.elvitor.model.IWritingCursor;
import org.elvitor.model.Tag;
import org.elvitor.model.TagOptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads FB2 books: each body of the book becomes one body model holding its elements as tag
 * nodes and its text as content nodes.
 */
public class FB2FormatHandler implements IFormatHandler {
	private static final String EXTENSION = ".fb2";

	/**
	 * Directories pass, so a file chooser using this filter can still browse folders; the name is
	 * lowercased first, so "Book.FB2" matches too.
	 */
	private FileFilter myFileFilter = new FileFilter() {
		public boolean accept(File file) {
			return file.isDirectory() || file.getName().toLowerCase().endsWith(EXTENSION);
		}

		public String getDescription() {
			return "FB2 books (*" + EXTENSION + ")";
		}
	};

	public FileFilter getFileFilter() {
		return myFileFilter;
	}

	public IModel loadDocument(File file) {
		Document doc = XMLManagerUtility.load(file.getPath());
		if (doc == null) {
			return null;
		}
		// Elements with this name are found at any depth, in document order.
		NodeList bodies = doc.getElementsByTagName(Tag.BODY);
		// No body means nothing to read, so the file counts as unreadable.
		if (bodies.getLength() == 0) {
			return null;
		}
		IModel model = AbstractModelFactory.createModelInstance();
		for (int i = 0; i < bodies.getLength(); i++) {
			addChildren(bodies.item(i), model.addBodyModel());
		}
		// The model's ID is the file path.
		model.setID(file.getPath());
		model.buildTOC();
		return model;
	} // loadDocument

	private void addChildren(Node parent, IWritingCursor cursor) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// The opening tag, the recursion into the children and the closing tag keep the
				// nesting: <p>Hi <strong>x</strong></p> gives open p, "Hi", open strong, "x",
				// close strong, close p.
				cursor.addTagNode(node.getNodeName(), getTagOptions((Element) node));
				addChildren(node, cursor);
				cursor.addTagNode(node.getNodeName(), TagOptions.closingTagOptions());
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				// words are split at each white space character, so runs of it become one space
				String text = node.getNodeValue().replaceAll("\\p{javaWhitespace}+", " ").trim();
				// Text that is only indentation between elements collapses to an empty string and
				// adds no node; comments and other node types are skipped by the branches above.
				if (text.length() > 0) {
					cursor.addContentNode(text);
				}
			}
		}
	} // addChildren

	private TagOptions getTagOptions(Element element) {
		TagOptions options = new TagOptions();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			options.addAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		return options;
	}
} // FB2FormatHandler
