/*
 * Shows a check-email prompt when the forgot-password request reports success; otherwise shows the
 * server message and reopens the login dialog.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilano.globalvars.MyApp;
import com.prilano.shelf.ShelfListView;

public class HandlerForgotPassword extends Handler{

	MyApp myApp;
	ShelfListView shelfListView;
	
	public HandlerForgotPassword(ShelfListView vShelfListView){
		this.shelfListView = vShelfListView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
			if (msg.getData().getBoolean("status")) {
				shelfListView.onShowMessage("Please Check Email !");

			} else {
				
				shelfListView.onShowMessage(msg.getData().getString("message"));
				shelfListView.showDialog(shelfListView.DIALOG_LOGIN);
			}
			// The loading dialog is removed after either outcome; any exception is only logged
			// with empty text.
			shelfListView.removeDialog(shelfListView.DIALOG_LOADING);
		}catch(Exception e){
			Log.e("", "");
		}
	}
}
