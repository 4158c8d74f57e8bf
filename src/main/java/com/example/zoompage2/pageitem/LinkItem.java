package com.example.zoompage2.pageitem;

/**
 * A rectangle on a page (page image pixels) that leads to targetPage.
 */
public class LinkItem {

	public float x;
	public float y;
	public float w;
	public float h;
	public int targetPage;
	public int page;
	public String type;

	public LinkItem(float pX, float pY, float pW, float pH, int pTargetPage, int pPage, String pType) {
		x = pX;
		y = pY;
		w = pW;
		h = pH;
		targetPage = pTargetPage;
		page = pPage;
		type = pType;
	}

	public boolean contains(float px, float py) {
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}
}
