/*
 * Turns the result message of a user registration into feedback on the shelf screen. Success shows
 * a fixed notice. Failure shows the message's "message" text and reopens the registration dialog.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;

import com.prilano.shelf.ShelfListView;

public class HandlerRegisterUser extends Handler {
	
	ShelfListView shelfListView;
	
	public HandlerRegisterUser(ShelfListView shelfListView) {
		this.shelfListView = shelfListView;
	}
	
	public void handleMessage(Message msg) {
		if(msg.getData().getBoolean("status") == true) {
			this.shelfListView.onShowMessage("\u0e25\u0e07\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e0a\u0e47\u0e14\u0e2d\u0e35\u0e40\u0e21\u0e25\u0e25\u0e4c");
		}else {
			this.shelfListView.onShowMessage(msg.getData().getString("message"));
			// Showing DIALOG_REGISTER again on failure returns the user to the form.
			this.shelfListView.showDialog(this.shelfListView.DIALOG_REGISTER);
		}
		
		// Reached on both branches, so the loading dialog is taken down whatever the outcome.
		this.shelfListView.removeDialog(this.shelfListView.DIALOG_LOADING);
	}

}
