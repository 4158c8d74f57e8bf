/*
 * Logs in through the service's Facebook call with the given email and password on a worker
 * thread, and posts the outcome to vHandlerLoginFacebook of LoginActivity. The constructor shows
 * dialog 0 before the thread starts. The bundle holds status, and message is empty on success or
 * holds the service's reason or the exception text on failure.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.settings2.LoginActivity;
import com.prilano.utils.Logger;

public class LoginFacebookThread extends Thread {
	private String TAG = LoginThread.class.getName();
	private myService vService;
	@SuppressWarnings("unused")
	private String mDDCode;
	private	LoginActivity vLogin;
	private MyApp myApp;
	private String email,password;
	private Bundle bundle;
	private Object[] result;
	@SuppressWarnings("unused")
	private Boolean mCompleted = true;
	private String    vURL ;

	public LoginFacebookThread(LoginActivity mvLogin,String pemail,String ppassword) {
		super("LoginThread");
		vLogin = mvLogin;
		myApp = (MyApp) vLogin.getApplication();
		email = pemail;
		password = ppassword;
		vService = new myService(vLogin);
		this.bundle = new Bundle();
		vLogin.showDialog(0);
	}

	@Override
	public void run() {
		super.run();
		try {		
			// Login with Facebook
			result = vService.onUserLoginFacebook(email, password);
			
			// A false flag takes the String at index 1 as the failure reason shown to the handler.
			if((Boolean)result[0]){
				this.bundle.putBoolean("status", true);
				this.bundle.putString("message", "");
			}else{
				this.bundle.putBoolean("status", false);
				this.bundle.putString("message", (String)result[1]);
			}
		} catch (Exception e) {
			
			// The exception is logged and also sent back, so the screen can show its text.
			Logger.appendLog(vLogin.getApplicationContext(), TAG + " : " + e.toString());
			this.bundle.putBoolean("status", false);
			this.bundle.putString("message", e.toString());
				
		}
		// One message is posted per run after the try, whatever its outcome.
		Message msg = vLogin.vHandlerLoginFacebook.obtainMessage();
		msg.setData(this.bundle);
		vLogin.vHandlerLoginFacebook.sendMessage(msg);
	}
}
