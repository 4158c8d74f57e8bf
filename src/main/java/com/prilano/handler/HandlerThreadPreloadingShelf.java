/*
 * Handler that only holds the ShelfListView it is given; it overrides no message handling.
 */
package com.prilano.handler;

import android.os.Handler;

import com.prilano.shelf.ShelfListView;

public class HandlerThreadPreloadingShelf extends Handler {
	ShelfListView vShelfListView;

	public HandlerThreadPreloadingShelf(ShelfListView vShelfListView) {
		this.vShelfListView = vShelfListView;
	}
}
