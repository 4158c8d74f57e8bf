package com.prilano.items;

/**
 * One stored library: its row id, name and address.
 */
public class LibraryItem {
	public String vID, vName, vURL;

	public LibraryItem(String pID, String pName, String pURL) {
		vID = pID;
		vName = pName;
		vURL = pURL;
	}
}
