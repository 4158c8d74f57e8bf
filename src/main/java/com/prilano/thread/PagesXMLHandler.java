/*
 * Collects the text of a flat page-list XML document through SAX callbacks. The start of the
 * opsservice_drm element creates a fresh PagesXMLData, and characters accumulates text while an
 * element is open. The end of pagecount, fpage, fdata, fmini or fsections then hands that text to
 * the matching setter.
 */
package com.prilano.thread;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PagesXMLHandler extends DefaultHandler {

	/**
	 * Static, so it is shared by every handler instance, and the getter returns whatever the most
	 * recent parse built.
	 */
	static private PagesXMLData data;
	public PagesXMLData getPagesXMLData() { return  data; }
	
	String elementValue = null;
	Boolean elementOn = false;

	@Override
	public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException {
		
		this.elementOn = true;
		// Resetting here drops text left over between elements, so each value holds only its own
		// element's content.
		elementValue = "";
		// A parser without namespace processing (the JVM's default) gives the name in qName only.
		if (localName.length() == 0) localName = qName;
		
		if (localName.equalsIgnoreCase("opsservice_drm")){
			data = new PagesXMLData();
		}
		else if (localName.equalsIgnoreCase("Table2")){

		}
		else if (localName.equalsIgnoreCase("Table1")){

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		this.elementOn = false;
		if (localName.length() == 0) localName = qName;
		
		if (localName.equalsIgnoreCase("pagecount")){
			// A pagecount that is not a whole number makes parseInt throw, which aborts the whole
			// parse.
			data.setPageCount(elementValue != "" ? Integer.parseInt(elementValue) : 0);
		}
		else if  (localName.equalsIgnoreCase("fpage")){
			data.setFpage(elementValue == "" ? "" : elementValue);
		}
		else if  (localName.equalsIgnoreCase("fdata")){
			data.setFdata(elementValue == "" ? "" : elementValue);
		}
		else if  (localName.equalsIgnoreCase("fmini")){
			data.setFmini(elementValue == "" ? "" : elementValue);
		}
		else if  (localName.equalsIgnoreCase("fsections")) {
			data.setFsections(elementValue == "" ? "" : elementValue);
		}
		elementValue = "";
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text that the parser delivers in several chunks is joined.
		if(elementOn){
			elementValue = elementValue + new String(ch, start, length);
		}
	}
}
