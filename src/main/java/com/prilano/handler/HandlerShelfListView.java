package com.prilano.handler;

import android.os.Handler;
import android.os.Message;

import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;

/**
 * Receives the result of ShelfListViewThread: the list is rebuilt from the stored books in every
 * case (offline the stored books show), and a false "status" also shows its message.
 */
public class HandlerShelfListView extends Handler {

	ShelfListView vShelfListView;

	public HandlerShelfListView(ShelfListView vShelfListView) {
		this.vShelfListView = vShelfListView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			this.vShelfListView.setListViewAdapter();
			this.vShelfListView.onNotifyDataSetChanged();
			if (!msg.getData().getBoolean("status")) {
				vShelfListView.onShowMessage(msg.getData().getString("message"));
			}
		} catch (Exception e) {
			Logger.appendLog(this.vShelfListView, e.toString());
		}
	}

}
