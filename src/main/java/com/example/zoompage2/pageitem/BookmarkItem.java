package com.example.zoompage2.pageitem;

public class BookmarkItem {

	public int pageNum;

	public BookmarkItem(int pPageNum) {
		pageNum = pPageNum;
	}
}
