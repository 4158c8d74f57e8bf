package com.example.zoompage2.page;

import android.content.Context;

import java.util.List;

/**
 * The open book: its pages and the page number shown now (1-based).
 */
public class BookDisplay {

	public Context context;
	public String bookCode;
	public List<PageInfo> pages;
	public int currentPage;

	public BookDisplay(Context pContext, List<PageInfo> pPages, int pCurrentPage) {
		context = pContext;
		pages = pPages;
		currentPage = pCurrentPage;
		bookCode = pPages.isEmpty() ? null : pPages.get(0).bookCode;
	}
}
