/*
 * Handler that only holds the ShelfListView it is given; it overrides no message handling.
 */
package com.prilano.download.xthread;

import android.os.Handler;

import com.prilano.shelf.ShelfListView;

public class notifyShelfDataSetChangedHandler extends Handler {
	ShelfListView vShelfListView;

	public notifyShelfDataSetChangedHandler(ShelfListView vShelfListView) {
		this.vShelfListView = vShelfListView;
	}
}
