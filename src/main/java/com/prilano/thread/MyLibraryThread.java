/*
 * Asks the service for a store URL for the given uid on a worker thread and posts the result to
 * cHandlerMyLibrary of the MyLibrary screen. The constructor shows dialog 1. On success the bundle
 * holds status true, the URL under url and an empty message. On failure it holds status false with
 * the reason or exception text.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.store.MyLibrary;
import com.prilano.utils.Logger;

public class MyLibraryThread extends Thread {
	private String TAG = LoginThread.class.getName();
	private myService vService;
	@SuppressWarnings("unused")
	private String mDDCode;
	private	MyLibrary	cmylibrary;
	private MyApp myApp;
	private Bundle bundle;
	private Object[] result;
	@SuppressWarnings("unused")
	private Boolean mCompleted = true;
	private String    cuid ;

	public MyLibraryThread(MyLibrary mmylibrary,String muid) {
		super("LoginThread");
		cmylibrary = mmylibrary;
		cuid     = muid;
		vService = new myService(cmylibrary);
		this.bundle = new Bundle();
		cmylibrary.showDialog(1);
	}

	@Override
	public void run() {
		super.run();
		try {
			// Get store URL
			result = vService.getURLStore(cuid);
			// url is set only when the flag at index 0 is true, so the handler must check status
			// first.
			if((Boolean)result[0]){
				this.bundle.putBoolean("status", true);
				this.bundle.putString("url", (String)result[1]);
				this.bundle.putString("message", "");
			}else{
				this.bundle.putBoolean("status", false);
				this.bundle.putString("message", (String)result[1]);
			}
						
		} catch (Exception e) {
			
			Logger.appendLog(cmylibrary.getApplicationContext(), TAG + " : " + e.toString());
			this.bundle.putBoolean("status", false);
			this.bundle.putString("message", e.toString());
			
		}
		// The message is posted after the try on both success and failure.
		Message msg = cmylibrary.cHandlerMyLibrary.obtainMessage();
		msg.setData(this.bundle);
		cmylibrary.cHandlerMyLibrary.sendMessage(msg);
	}
}
