package com.example.zoompage2.page;

/**
 * One page of a book: its number (1-based) and the addresses of its image and thumbnail.
 */
public class PageInfo {

	public String bookCode;
	public int pageNum;
	public String url;
	public String thumbUrl;

	public PageInfo(int pPageNum, String pUrl) {
		this(null, pPageNum, pUrl, pUrl);
	}

	public PageInfo(String pBookCode, int pPageNum, String pUrl, String pThumbUrl) {
		bookCode = pBookCode;
		pageNum = pPageNum;
		url = pUrl;
		thumbUrl = pThumbUrl;
	}
}
