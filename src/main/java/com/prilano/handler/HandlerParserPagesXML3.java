/*
 * On success, starts a ParserPagesXMLThread for the book code from the message; on failure, shows
 * the message.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilano.globalvars.MyApp;
import com.prilano.shelf.ShelfListView;
import com.prilano.thread.ParserPagesXMLThread;

public class HandlerParserPagesXML3 extends Handler{

	MyApp vMyApp;
	ShelfListView vShelfListView;
	
	public HandlerParserPagesXML3(ShelfListView shelfListView) {
		this.vShelfListView = shelfListView;
		vMyApp = (MyApp)shelfListView.getApplication();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
			if (msg.getData().getBoolean("status")) {
			ParserPagesXMLThread thread = new ParserPagesXMLThread(vShelfListView, msg.getData().getString("book_code"));
			thread.start();
		} else {
			vShelfListView.onShowMessage(msg.getData().getString("message"));
		}
		// Dismissed as soon as the thread is started, before parsing finishes; a failure here
		// falls to the catch, which removes the dialog and shows the error text.
		vShelfListView.dismissDialog(vShelfListView.DIALOG_LOADING);
		}catch(Exception e){
			Log.e("", e.toString());
			vShelfListView.removeDialog(vShelfListView.DIALOG_LOADING);
			vShelfListView.onShowMessage(e.toString());
		}
}
}
