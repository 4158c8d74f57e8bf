/*
 * Ends book-page parsing for the shelf screen. A false status dismisses the loading dialog, shows
 * the message and returns before any intent is built. On success the reader gets an "activity"
 * value of "shelf" plus the book code, and the shelf loader's executor is stopped before the
 * reader starts.
 */
package com.prilano.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.zoompage2.MainActivity;
import com.prilano.globalvars.MyApp;
import com.prilano.shelf.ShelfListView;

/**
 * Opens the reader for the given book code when the status is true, else shows the message.
 */
public class HandlerParserPagesXML extends Handler{

	MyApp vMyApp;
	ShelfListView vMyShelf;
	
	public HandlerParserPagesXML(ShelfListView vMyShelf) {
		this.vMyShelf = vMyShelf;
		vMyApp = (MyApp)vMyShelf.getApplication();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
				// The early return keeps the loading dialog from being dismissed twice.
				if (!msg.getData().getBoolean("status")) {
					vMyShelf.dismissDialog(vMyShelf.DIALOG_LOADING);
					vMyShelf.onShowMessage(msg.getData().getString("message"));
					return;
				}
				Bundle mBundle = new Bundle();
				mBundle.putString("activity", "shelf");
				mBundle.putString("book_code",
						msg.getData().getString("book_code"));
				Intent mIntent = new Intent(vMyShelf, MainActivity.class);
				mIntent.putExtras(mBundle);
				((MyApp) vMyShelf.getApplicationContext()).shelfLoader
						.stopExecutorService();
				// The reader starts with request code 1; the loading dialog is dismissed only
				// after that.
				vMyShelf.startActivityForResult(mIntent, 1);
			vMyShelf.dismissDialog(vMyShelf.DIALOG_LOADING);
		}catch(Exception e){
			Log.e("", e.toString());
			// removeDialog is used on the error path, and the exception text is shown.
			vMyShelf.removeDialog(vMyShelf.DIALOG_LOADING);
			vMyShelf.onShowMessage(e.toString());
		}
}
}
