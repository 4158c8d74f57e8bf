/*
 * Opens the store web page from the "url" string when the status is true, else toasts the message;
 * dialog 1 is dismissed in both cases.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.prilano.globalvars.MyApp;
import com.prilano.store.MyStore;

public class HandlerMyStore extends Handler {

	MyApp myApp;
	MyStore cmystore;

	public HandlerMyStore(MyStore cmystore) {
		this.cmystore = cmystore;
	}

	@Override
	public void handleMessage(Message msg) {
			super.handleMessage(msg);
		try{
			if (msg.getData().getBoolean("status")) {
				cmystore.onViewWeb(msg.getData().getString("url"));
			} else {
				Toast.makeText(cmystore, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
			}
			cmystore.dismissDialog(1);
		}catch(Exception e){
			// On an exception dialog 1 is removed instead, and the exception text is toasted.
			Log.e("", e.toString());
			cmystore.removeDialog(1);
			Toast.makeText(cmystore, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
