/*
 * Fetches the user's book list from the service on a worker thread and reports the outcome to the
 * shelf screen's vSyncMyShelfHandler. The constructor shows the loading dialog on the activity's
 * thread; run then sends one message carrying "status" and "message".
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;

public class ThreadSyncMyShelf extends Thread {

	private String TAG = ThreadSyncMyShelf.class.getName();

	private myService _service;
	private Object[] strResult = null;

	private ShelfListView vShelfListView;

	private MyApp myApp;

	private Bundle bundle;

	public ThreadSyncMyShelf(ShelfListView vShelfListView) {
		this.vShelfListView = vShelfListView;
		myApp = (MyApp) this.vShelfListView.getApplication();
		_service = new myService(this.vShelfListView);
		bundle = new Bundle();
		this.vShelfListView.showDialog(this.vShelfListView.DIALOG_LOADING);
	}

	@Override
	public void run() {
		super.run();
		try {

			// The third entry of getUserAndDDcode is the argument; element 0 of the result is read
			// as a Boolean success flag and element 1 as the failure text.
			strResult = _service.onGetMyBook(myApp.getUserAndDDcode().get(2));

			if ((Boolean) strResult[0]) {
				bundle.putBoolean("status", true);
				bundle.putString("message", "");
			} else {
				bundle.putBoolean("status", false);
				bundle.putString("message", (String) strResult[1]);
			}

		} catch (Exception e) {
			Logger.appendLog(vShelfListView.getApplicationContext(), TAG + " : " + e.toString());
			bundle.putBoolean("status", false);
			bundle.putString("message", e.toString());
		}
		// Sent after the try/catch, so success, a false flag and an exception all produce the same
		// kind of message; on success "message" is the empty string.
		Message msg = vShelfListView.vSyncMyShelfHandler.obtainMessage();
		msg.setData(bundle);
		vShelfListView.vSyncMyShelfHandler.sendMessage(msg);
	}

}
