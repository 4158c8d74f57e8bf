/*
 * SAX callbacks that gather each element's text and, when the element closes, store it in one
 * GetMyBookData, choosing the field by element name compared without case. Text builds up in
 * elementValue across characters calls and is cleared at every start and end tag, so only the text
 * directly before a closing tag counts. Book fields are appended to separate lists, so the nth
 * entries describe the nth book only if every ebooks element carries all four fields. Read the
 * result with getPagesXMLData once parsing ends.
 */
package com.prilano.handler;

import com.prilano.items.GetMyBookData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the aGetMyBooks reply: response/fResult, response/fMessage, ebookqty/fqty and, per
 * ebooks element, FBOOKCODE, FNAME, FCATEGORY and FSHORT_DESCRIPTION.
 */
public class GetMyBookHandler extends DefaultHandler {

	/**
	 * Created once per handler, so parsing a second document with the same handler keeps adding to
	 * the same lists.
	 */
	private GetMyBookData data = new GetMyBookData();
	private StringBuilder elementValue = new StringBuilder();

	/**
	 * Returns the object the callbacks fill, not a copy.
	 */
	public GetMyBookData getPagesXMLData() { return data; }

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Each element's text starts empty, so text before a child's start tag is dropped.
		elementValue.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Without namespace processing the parser gives the name in qName only.
		String vName = (localName == null || localName.length() == 0) ? qName : localName;
		String vValue = elementValue.toString().trim();
		if (vName.equalsIgnoreCase("fResult")) {
			data.setFound(vValue);
		} else if (vName.equalsIgnoreCase("fMessage")) {
			data.setFMessage(vValue);
		} else if (vName.equalsIgnoreCase("fqty")) {
			// An empty fqty gives 0; any other non-number, such as "2a", throws
			// NumberFormatException out of the parse.
			data.setFqty(vValue.length() == 0 ? 0 : Integer.parseInt(vValue));
		} else if (vName.equalsIgnoreCase("FBOOKCODE")) {
			data.setfBOOKCODE(vValue);
		} else if (vName.equalsIgnoreCase("FNAME")) {
			data.setfNAME(vValue);
		} else if (vName.equalsIgnoreCase("FCATEGORY")) {
			data.setfCATEGORY(vValue);
		} else if (vName.equalsIgnoreCase("FSHORT_DESCRIPTION")) {
			data.setfSHORT_DESCRIPTION(vValue);
		}
		// Clearing after each end tag keeps a child's text out of its parent: for
		// <ebooks><FNAME>A</FNAME></ebooks> the ebooks value is empty, not "A".
		elementValue.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// The parser may split one element's text over several calls, so chunks are appended
		// rather than assigned.
		elementValue.append(ch, start, length);
	}
}
