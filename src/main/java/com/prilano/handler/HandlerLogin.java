/*
 * Finishes a login attempt: success opens the shelf and finishes the login activity so it leaves
 * the back stack, failure shows the message, and dialog 0 is dismissed either way.
 */
package com.prilano.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilano.globalvars.MyApp;
import com.prilano.settings2.LoginActivity;
import com.prilano.shelf.ShelfListView;

public class HandlerLogin extends Handler {
	MyApp myApp;
	LoginActivity vLogin;

	public HandlerLogin(LoginActivity vLogin) {
		this.vLogin = vLogin;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			if (msg.getData().getBoolean("status")) {

				Intent myShelf = new Intent(vLogin, ShelfListView.class);
				vLogin.startActivity(myShelf);
				vLogin.finish();

			} else {

				vLogin.onShownMessage(msg.getData().getString("message"));
			}
			vLogin.dismissDialog(0);
		} catch (Exception e) {
			Log.e("", e.toString());
			// Uses removeDialog here, and the exception text is shown to the user.
			vLogin.removeDialog(0);
			vLogin.onShownMessage(e.toString());
		}
	}
}
