package com.prilano.items;

import java.util.concurrent.Future;

/**
 * A queued download: the book code, its future and the runnable doing the work.
 */
public class DownloadItem {
	public String vBookCode;
	public Future<?> vFuture;
	public Object vObject;

	public DownloadItem(String vBookCode, Future<?> vFuture, Object vObject) {
		this.vBookCode = vBookCode;
		this.vFuture = vFuture;
		this.vObject = vObject;
	}
}
