package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

/**
 * Loads the shelf: when online the user's books are fetched from the service (index 2 of
 * getUserAndDDcode() is the uid) and stored; offline the stored books are kept. Always sends
 * exactly one message with "status" and "message" to vHandlerShelfListView.
 */
public class ShelfListViewThread extends Thread {

	private String TAG = ShelfListViewThread.class.getName();

	private myService _service;
	private Object[] strResult = null;

	private ShelfListView vShelfListView;

	private MyApp myApp;

	private Bundle bundle;

	public ShelfListViewThread(ShelfListView vShelfListView) {
		this.vShelfListView = vShelfListView;
		myApp = (MyApp) this.vShelfListView.getApplication();
		_service = new myService(this.vShelfListView);
		bundle = new Bundle();
	}

	@Override
	public void run() {
		super.run();
		try {

			if (Utils.isOnline(vShelfListView)) {
				strResult = _service.onGetMyBook(myApp.getUserAndDDcode().get(2));

				if ((Boolean) strResult[0]) {
					bundle.putBoolean("status", true);
					bundle.putString("message", "");
				} else {
					bundle.putBoolean("status", false);
					bundle.putString("message", (String) strResult[1]);
				}
			} else {
				bundle.putBoolean("status", false);
				bundle.putString("message", "No Connect Internet");
			}

		} catch (Exception e) {
			Logger.appendLog(vShelfListView.getApplicationContext(), TAG + " : " + e.toString());
			bundle.putBoolean("status", false);
			bundle.putString("message", e.toString());
		}
		Message msg = vShelfListView.vHandlerShelfListView.obtainMessage();
		msg.setData(bundle);
		vShelfListView.vHandlerShelfListView.sendMessage(msg);
	}

}
