/*
 * Runs one sign-in off the UI thread. The constructor shows dialog 0 on the calling thread. run
 * calls the service and then sends exactly one message, on success or failure, whose bundle holds
 * status and message.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.services.myService;
import com.prilano.settings2.LoginActivity;
import com.prilano.utils.Logger;

/**
 * Signs in through the service's user/login with the typed user or e-mail and password and posts
 * the result to vHandlerLogin.
 */
public class LoginThread extends Thread {
	private String TAG = LoginThread.class.getName();
	private myService vService;
	private	LoginActivity vLogin;
	private String username,password;
	private Bundle bundle;
	private Object[] result;

	public LoginThread(LoginActivity mvLogin,String pusername,String ppassword) {
		super("LoginThread");
		vLogin = mvLogin;
		username = pusername;
		password = ppassword;
		vService = new myService(vLogin);
		this.bundle = new Bundle();
		// Called on the constructing thread before start, so the dialog is up before the request
		// begins.
		vLogin.showDialog(0);
	}

	@Override
	public void run() {
		super.run();
		try {
			// result[0] must be a Boolean and result[1] a String. A wrong type throws
			// ClassCastException, which the catch treats like any other failure.
			result = vService.onUserLogin(username, password);
			this.bundle.putBoolean("status", (Boolean)result[0]);
			this.bundle.putString("message", (String)result[1]);
		} catch (Exception e) {
			Logger.appendLog(vLogin.getApplicationContext(), TAG + " : " + e.toString());
			this.bundle.putBoolean("status", false);
			this.bundle.putString("message", e.toString());
		}
		Message msg = vLogin.vHandlerLogin.obtainMessage();
		msg.setData(this.bundle);
		vLogin.vHandlerLogin.sendMessage(msg);
	}
}
