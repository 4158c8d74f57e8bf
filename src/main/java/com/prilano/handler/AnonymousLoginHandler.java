package com.prilano.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilano.globalvars.MyApp;
import com.prilano.shelf.ShelfListView;

/**
 * Handles the result of an anonymous login on the shelf screen's thread.
 */
public class AnonymousLoginHandler extends Handler{

	ShelfListView shelfListView;
	MyApp myApp;
	
	public AnonymousLoginHandler(ShelfListView shelfListView){
		this.shelfListView = shelfListView;
	}
	
	@Override
	public void handleMessage(Message msg) {
			super.handleMessage(msg);
		try{
			// On success the list adapter is rebuilt before notifying, then the shelf reloads by
			// the new uid (the thread stored the books under the typed name).
			if (msg.getData().getBoolean("status")) {
				myApp = (MyApp) shelfListView.getApplication();

				this.shelfListView.setListViewAdapter();
				this.shelfListView.onNotifyDataSetChanged();
				this.shelfListView.onRefreshShelf();
			} else {
				this.shelfListView.onShowMessage(msg.getData().getString("message"));
				shelfListView.showDialog(shelfListView.DIALOG_LOGIN);
			}
			// The progress dialog is removed on both success and failure.
			shelfListView.removeDialog(shelfListView.DIALOG_LOADING);
		}catch(Exception e){
			Log.e("", "");
		}
	}
}
