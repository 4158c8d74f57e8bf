/*
 * Handler that only holds the ShelfListView it is given; it adds no message handling.
 */
package com.prilano.handler;

import android.os.Handler;

import com.prilano.shelf.ShelfListView;

public class HandlerGetMyBook extends Handler {
	ShelfListView vShelfListView;

	public HandlerGetMyBook(ShelfListView vShelfListView) {
		this.vShelfListView = vShelfListView;
	}
}
