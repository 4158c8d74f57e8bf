package com.prilano.thread;

import java.util.ArrayList;

/**
 * What PagesXMLHandler reads from a book's pages.xml: the page count and, per page, the fpage,
 * fdata (page image), fmini (thumbnail) and fsections file names, in page order.
 */
public class PagesXMLData {

	private int pageCount = 0;
	private ArrayList<String> fpage = new ArrayList<String>();
	private ArrayList<String> fdata = new ArrayList<String>();
	private ArrayList<String> fmini = new ArrayList<String>();
	private ArrayList<String> fsections = new ArrayList<String>();

	public int getPageCount() { return pageCount; }
	public void setPageCount(int pageCount) { this.pageCount = pageCount; }

	public ArrayList<String> getFpage() { return fpage; }
	public void setFpage(String fpage) { this.fpage.add(fpage); }

	public ArrayList<String> getFdata() { return fdata; }
	public void setFdata(String fdata) { this.fdata.add(fdata); }

	public ArrayList<String> getFmini() { return fmini; }
	public void setFmini(String fmini) { this.fmini.add(fmini); }

	public ArrayList<String> getFsections() { return fsections; }
	public void setFsections(String fsections) { this.fsections.add(fsections); }
}
