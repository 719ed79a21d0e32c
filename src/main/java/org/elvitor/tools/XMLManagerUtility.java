/*
 * Reads an XML file into a DOM Document with a non-validating parser, and writes an element tree
 * back to a file with indentation. Load handles every failure the same way, by printing a message
 * and returning null, so callers need only a null check.
 */
package org.elvitor.tools;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

abstract class XMLManagerUtility {

	public static Document load(String filename) {
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);			// do not check the format
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay as reference nodes instead of being replaced by their text.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// The handler collects parse problems, and a positive error level after parsing makes
			// load discard the document even though it was built.
			MyErrorHandler error = new MyErrorHandler();
			builder.setErrorHandler(error);
			doc = builder.parse(new File(filename));
			// if there were errors during parsing
			if (error.getErrorLevel() > 0)
				doc = null;
		} catch (ParserConfigurationException cfg_e) {
			// This also covers a feature the factory does not support, because setFeature throws
			// this exception.
			System.out.println("XMLManagerUtility : " + cfg_e.getMessage());
			doc = null;
		} catch (IOException io_e) {
			System.out.println("XMLManagerUtility : " + io_e.getMessage());
			doc = null;
		} catch (SAXException sax_e) {
			System.out.println("XMLManagerUtility : " + sax_e.getMessage());
			doc = null;
		}
		return doc;
	} // load

	/**
	 * Writes root_elt with indenting to filename and closes the file; an I/O failure is reported on
	 * the console.
	 */
	public static void save(Element root_elt, String filename) {
		OutputFormat outfmt = new OutputFormat();
		outfmt.setIndenting(true);
		try (OutputStream dest = new FileOutputStream(new File(filename))) {
			new XMLSerializer(dest, outfmt).serialize(root_elt);
		} catch (IOException io_e) {
			System.out.println("XMLManagerUtility : " + io_e.getMessage());
		}
	} // save
} // XMLManagerUtility
