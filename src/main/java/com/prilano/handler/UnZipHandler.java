/*
 * Handler that only holds the ShelfListView it is given; no message handling.
 */
package com.prilano.handler;

import android.os.Handler;

import com.prilano.shelf.ShelfListView;

public class UnZipHandler extends Handler {
	ShelfListView vShelfListView;

	public UnZipHandler(ShelfListView vShelfListView) {
		this.vShelfListView = vShelfListView;
	}
}
