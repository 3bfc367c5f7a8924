/*
 * Turns XML text into a DOM with the platform's default document builder and reads single field
 * values out of its elements. Parse errors are logged and become null, so callers must check for
 * null before walking the document.
 */
package com.renrivik.wh15aus;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the XML assets: a document of "dict" entries, each holding one child element per field.
 */
public class XMLParser {

	/**
	 * Parses the XML text into a DOM, or gives null when the text is not well-formed XML.
	 */
	public Document getDomElement(String xml) {
		try {
			// The default factory is not namespace aware, so tag names are matched exactly as
			// written, any prefix included.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLParser", "not parsed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Gives the text of the entry's first child element with that name, or "" when it has none.
	 */
	public String getValue(Element item, String name) {
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, so a same-named element nested in an earlier sibling is found first.
		NodeList n = item.getElementsByTagName(name);
		if (n.getLength() == 0) {
			return "";
		}
		// getTextContent joins the text of all nodes inside the field, so any inner markup is
		// dropped but its text kept.
		return n.item(0).getTextContent();
	}
}
