/*
 * Replaces the signed-in user on a worker thread: it logs out the user held in MyApp, logs in with
 * the given email and password, fetches that user's books, and posts the outcome to the shelf
 * screen's vAnonymousLoginHandler. The constructor shows the loading dialog; an exception there is
 * only logged, so later fields may stay null. Each later step returns an Object array whose
 * Boolean at index 0 decides whether to go on, and a failing step's String at index 1 becomes
 * message.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

public class AnonymousLoginThread extends Thread {
	private String TAG = LoginThread.class.getName();
	private myService service;
	@SuppressWarnings("unused")
	private String mDDCode;
	private	ShelfListView	vShelfListView;
	private MyApp myApp;
	private String email,password;
	private Bundle bundle;
	private Object[] result;
	@SuppressWarnings("unused")
	private Boolean mCompleted = true;

	public AnonymousLoginThread(ShelfListView mShelfListView,String pemail,String ppassword) {
		super("LoginThread");
		try{
			vShelfListView = mShelfListView;
			myApp = (MyApp) vShelfListView.getApplication();
			email = pemail;
			password = ppassword;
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
			// 1.Logout previous user
			service.onUserLogout(this.myApp.getUserAndDDcode().get(0),Utils.getUUID(vShelfListView));
			
			// 2.Login new user
			result = service.onUserLogin(email, password, Utils.getUUID(vShelfListView));
			// Only the login result gates the book fetch; the logout call's return value is never
			// checked, so a failed logout does not stop the login.
			if((Boolean)result[0]){
				// Get my book
				result = service.onGetMyBook(email, this.myApp.getUserAndDDcode().get(1),Utils.getUUID(vShelfListView));
				
				// status is true only when both the login and the book fetch succeed, and message
				// is then an empty string rather than missing.
				if((Boolean)result[0]){
					this.bundle.putBoolean("status", true);
					this.bundle.putString("message", "");
				}else{
					this.bundle.putBoolean("status", false);
					this.bundle.putString("message", (String)result[1]);	
				}				
			}else{
				this.bundle.putBoolean("status", false);
				this.bundle.putString("message", (String)result[1]);
			}
		} catch (Exception e) {
			// An exception from any of the three calls is logged and reported as status false with
			// the exception text.
			Logger.appendLog(vShelfListView.getApplicationContext(), TAG + " : " + e.toString());
			this.bundle.putBoolean("status", false);
			this.bundle.putString("message", e.toString());
		}
		// Sending through the screen's handler passes the result from this worker thread to the
		// thread that the handler runs on.
		Message msg = vShelfListView.vAnonymousLoginHandler.obtainMessage();
		msg.setData(this.bundle);
		vShelfListView.vAnonymousLoginHandler.sendMessage(msg);
	}
}
