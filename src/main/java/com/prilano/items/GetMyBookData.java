/*
 * Holds one parsed reply: the scalar fields keep the last value set, while each set method for a
 * book field appends to its own list instead of replacing. The getters return those lists
 * themselves, so callers read, and can change, the stored data. Entry i of every list belongs to
 * the same book only when all four lists grew in step.
 */
package com.prilano.items;

import java.util.ArrayList;

/**
 * The aGetMyBooks reply: result flag, message, book count and one list entry per book.
 */
public class GetMyBookData {

	/**
	 * Stays "0" unless the reply carries fResult; likewise fqty stays 0 and fMessage empty.
	 */
	private String found = "0";
	private String fMessage = "";
	private int fqty = 0;
	private ArrayList<String> fBOOKCODE = new ArrayList<String>();
	private ArrayList<String> fNAME = new ArrayList<String>();
	private ArrayList<String> fCATEGORY = new ArrayList<String>();
	private ArrayList<String> fSHORT_DESCRIPTION = new ArrayList<String>();

	public String getFound() { return found; }
	public void setFound(String found) { this.found = found; }

	public String getFMessage() { return fMessage; }
	public void setFMessage(String fMessage) { this.fMessage = fMessage; }

	public int getFqty() { return fqty; }
	public void setFqty(int fqty) { this.fqty = fqty; }

	public ArrayList<String> getfBOOKCODE() { return fBOOKCODE; }
	/**
	 * Appends: calls with "A" then "B" leave the list as ["A", "B"].
	 */
	public void setfBOOKCODE(String fBOOKCODE) { this.fBOOKCODE.add(fBOOKCODE); }

	public ArrayList<String> getfNAME() { return fNAME; }
	public void setfNAME(String fNAME) { this.fNAME.add(fNAME); }

	public ArrayList<String> getfCATEGORY() { return fCATEGORY; }
	public void setfCATEGORY(String fCATEGORY) { this.fCATEGORY.add(fCATEGORY); }

	public ArrayList<String> getfSHORT_DESCRIPTION() { return fSHORT_DESCRIPTION; }
	public void setfSHORT_DESCRIPTION(String fSHORT_DESCRIPTION) { this.fSHORT_DESCRIPTION.add(fSHORT_DESCRIPTION); }
}
