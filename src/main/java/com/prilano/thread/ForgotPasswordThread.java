/*
 * Asks the service to reset the password for the given user on a worker thread, and posts the
 * outcome to the shelf screen's vHandlerForgotPassword. The constructor shows the loading dialog,
 * and an exception there is only logged. run turns the service's Object array into status and
 * message: on success message is an empty string, and on failure it holds the String at index 1 or
 * the exception text.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;

public class ForgotPasswordThread extends Thread {
	private String TAG = LoginThread.class.getName();
	private myService service;
	@SuppressWarnings("unused")
	private String mDDCode;
	private	ShelfListView	vShelfListView;
	private MyApp myApp;
	private String vUser;
	private Bundle bundle;
	private Object[] result;
	@SuppressWarnings("unused")
	private Boolean mCompleted = true;

	public ForgotPasswordThread(ShelfListView mShelfListView,String pUser) {
		super("ForgotPasswordThread");
		try{
			vShelfListView = mShelfListView;
			myApp = (MyApp) vShelfListView.getApplication();
			vUser = pUser;
			service = new myService(vShelfListView);
			this.bundle = new Bundle();
			vShelfListView.showDialog(vShelfListView.DIALOG_LOADING);
		}catch (Exception e) {
			Logger.appendLog(vShelfListView.getApplicationContext(), TAG + " : " + e.toString());
		}
	}

	@Override
	public void run() {
		super.run();
		try {
			
			// Request password reset
			result = service.onForgetPassword(vUser);
			// Index 0 must be a Boolean; any other type throws ClassCastException, which the catch
			// turns into a failure report.
			if((Boolean)result[0]){
				this.bundle.putBoolean("status", true);
				this.bundle.putString("message", "");
			}else{
				this.bundle.putBoolean("status", false);
				this.bundle.putString("message", (String)result[1]);
			}		
		} catch (Exception e) {
			
			Logger.appendLog(vShelfListView.getApplicationContext(), TAG + " : " + e.toString());
			this.bundle.putBoolean("status", false);
			this.bundle.putString("message", e.toString());			
		}
		// A message is posted whether the request succeeded, failed or threw, so the screen always
		// gets a reply once run reaches this point.
		Message msg = vShelfListView.vHandlerForgotPassword.obtainMessage();
		msg.setData(this.bundle);
		vShelfListView.vHandlerForgotPassword.sendMessage(msg);
	}
}
