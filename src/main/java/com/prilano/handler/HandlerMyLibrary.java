package com.prilano.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.prilano.globalvars.MyApp;
import com.prilano.store.MyLibrary;

/**
 * Opens the library web page when the status is true, else shows the message; dialog 1 is
 * dismissed either way.
 */
public class HandlerMyLibrary extends Handler {

	MyApp myApp;
	MyLibrary cmylibrary;

	public HandlerMyLibrary(MyLibrary cmylibrary) {
		this.cmylibrary = cmylibrary;
	}

	@Override
	public void handleMessage(Message msg) {
			super.handleMessage(msg);
		try{
			if (msg.getData().getBoolean("status")) {
				cmylibrary.onViewWeb(msg.getData().getString("url"));
			} else {
				Toast.makeText(cmylibrary, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
			}
			cmylibrary.dismissDialog(1);
		}catch(Exception e){
			Log.e("", e.toString());
			cmylibrary.removeDialog(1);
			Toast.makeText(cmylibrary, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
