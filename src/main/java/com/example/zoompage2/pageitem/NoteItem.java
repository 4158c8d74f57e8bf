package com.example.zoompage2.pageitem;

/**
 * A note on a page at (x, y) in page image pixels; type is "text" for a user note, or the media
 * kind read from the sections file.
 */
public class NoteItem {

	public int page;
	public float x;
	public float y;
	public String type;
	public String message;

	public NoteItem(int pPage, float pX, float pY, String pType, String pMessage) {
		page = pPage;
		x = pX;
		y = pY;
		type = pType;
		message = pMessage;
	}
}
