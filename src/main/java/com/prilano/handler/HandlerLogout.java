/*
 * Ignores the message content: each call opens the login activity, removes the loading dialog and
 * finishes the shelf activity.
 */
package com.prilano.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.settings2.LoginActivity;
import com.prilano.shelf.ShelfListView;

public class HandlerLogout extends Handler{
	MyApp myApp;
	ShelfListView vShelfListView;

	public HandlerLogout(ShelfListView vShelfListView) {
		this.vShelfListView = vShelfListView;
	}

	@Override
	public void handleMessage(Message msg) {
				// No status is read, so logout always ends on the login screen.
				Intent myShelf = new Intent(vShelfListView, LoginActivity.class);
				this.vShelfListView.startActivity(myShelf);
				
				vShelfListView.removeDialog(vShelfListView.DIALOG_LOADING);
				vShelfListView.finish();
				

	}
}
