/*
 * Asks the service for a store URL for the given uid on a worker thread and posts the result to
 * cHandlerMyStore of the MyStore screen. The constructor shows dialog 1. On success the bundle
 * holds status true, the URL under url and an empty message. On failure it holds status false with
 * the reason or exception text.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.store.MyStore;
import com.prilano.utils.Logger;

public class MyStoreThread extends Thread {
	private String TAG = LoginThread.class.getName();
	private myService vService;
	@SuppressWarnings("unused")
	private String mDDCode;
	private	MyStore	cmystore;
	private MyApp myApp;
	private Bundle bundle;
	private Object[] result;
	@SuppressWarnings("unused")
	private Boolean mCompleted = true;
	private String    cuid ;

	public MyStoreThread(MyStore mmystore,String muid) {
		super("LoginThread");
		cmystore = mmystore;
		cuid     = muid;
		vService = new myService(cmystore);
		this.bundle = new Bundle();
		cmystore.showDialog(1);
	}

	@Override
	public void run() {
		super.run();
		try {
			// Get store URL
			result = vService.getURLStore(cuid);
			// url is present only on success; a failure bundle carries just status and message.
			if((Boolean)result[0]){
				this.bundle.putBoolean("status", true);
				this.bundle.putString("url", (String)result[1]);
				this.bundle.putString("message", "");
			}else{
				this.bundle.putBoolean("status", false);
				this.bundle.putString("message", (String)result[1]);
			}
						
		} catch (Exception e) {
			
			Logger.appendLog(cmystore.getApplicationContext(), TAG + " : " + e.toString());
			this.bundle.putBoolean("status", false);
			this.bundle.putString("message", e.toString());
			
		}
		// Posted on every outcome of the try, so the screen always gets a reply once run reaches
		// this point.
		Message msg = cmystore.cHandlerMyStore.obtainMessage();
		msg.setData(this.bundle);
		cmystore.cHandlerMyStore.sendMessage(msg);
	}
}
