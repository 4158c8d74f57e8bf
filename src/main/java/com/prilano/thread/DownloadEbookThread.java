/*
 * Downloads one ebook by uid on a worker thread and posts the result to the DEHandler of
 * EbookDownloadActivity; the constructor shows no dialog. On success the bundle carries status
 * true, the service's String result under output and an empty message. On failure it carries
 * status false with the service's reason or the exception text under message.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.download.EbookDownloadActivity;
import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.utils.Logger;

public class DownloadEbookThread extends Thread {
	private String TAG = LoginThread.class.getName();
	private myService vService;
	@SuppressWarnings("unused")
	private String mDDCode;
	private	EbookDownloadActivity	vEbookDownloadActivity;
	private MyApp myApp;
	private Bundle bundle;
	private Object[] result;
	@SuppressWarnings("unused")
	private Boolean mCompleted = true;
	private String  uid;

	public DownloadEbookThread(EbookDownloadActivity pEbookDownloadActivity,String uid) {
		super("LoginThread");
		vEbookDownloadActivity = pEbookDownloadActivity;
		vService = new myService(vEbookDownloadActivity);
		this.bundle = new Bundle();
		this.uid	= uid;
	}

	@Override
	public void run() {
		super.run();
		try {
			// Download ebook
			result = vService.onDownloadEbook(this.uid);
			
			// output is set only on success, so a handler must check status before reading it.
			if((Boolean)result[0]){
				this.bundle.putBoolean("status", true);
				this.bundle.putString("output", (String)result[1]);
				this.bundle.putString("message", "");
			}else{
				this.bundle.putBoolean("status", false);
				this.bundle.putString("message", (String)result[1]);
			}
		} catch (Exception e) {
			
			// A thrown exception is both appended to the log and returned as the message text.
			Logger.appendLog(vEbookDownloadActivity.getApplicationContext(), TAG + " : " + e.toString());
			this.bundle.putBoolean("status", false);
			this.bundle.putString("message", e.toString());
		}
		Message msg = vEbookDownloadActivity.DEHandler.obtainMessage();
		msg.setData(this.bundle);
		vEbookDownloadActivity.DEHandler.sendMessage(msg);
	}
}
