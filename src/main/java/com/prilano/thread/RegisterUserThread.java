/*
 * Sends one registration request to the service on a worker thread. It reports the outcome to the
 * shelf screen's handlerRegisterUser handler as a Bundle holding a status flag and a message.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;

public class RegisterUserThread extends Thread {
	
	private String TAG = RegisterUserThread.class.getName();
	
	private ShelfListView shelfListView;
	private MyApp myApp;
	private myService service;
	private Boolean mRun = false,
					mCompleted = mRun;
	private Object[] result;
	private String vUserLogin, 
				 email, 
				 password;
					
	public RegisterUserThread(ShelfListView shelfListView,String pUserLogin, String pEmail, String pPassword){
		
		try{
						
			this.shelfListView = shelfListView;
			myApp = (MyApp) this.shelfListView.getApplication();
			
			vUserLogin = pUserLogin;
			email = pEmail;
			password = pPassword;
			
			service = new myService(this.shelfListView);
			
			// The loading dialog is shown at construction; a failure in this block is only logged,
			// leaving later fields such as service unset.
			this.shelfListView.showDialog(this.shelfListView.DIALOG_LOADING);
		}
		catch(Exception e){
			
			Logger.appendLog(this.shelfListView.getApplicationContext(), TAG + " : " + e.toString());
		}
	}
	
	public void run() {
		
		 super.run();
		 
		 Bundle bundle = new Bundle();
		   
		 try{
			   			   			   
			  // result[0] is read as the success flag and result[1] as the message text, in both
			  // branches.
			  result = service.onRegister(vUserLogin, password, email);
			  
			  if ((Boolean)result[0])
			  {
				  bundle.putBoolean("status", true);
				  bundle.putString("message", (String)result[1]);
			  }
			  else
			  {
				  bundle.putBoolean("status", false);
				  bundle.putString("message", (String)result[1]);
			  }
		}
		catch(final Exception e){
			
		   // Any exception, including a cast failure on result, becomes status false with the
		   // exception text.
		   bundle.putBoolean("status", false);
		   bundle.putString("message", e.toString());
		}
		 
		/* Send completion object to the original UI thread*/
	    Message msg = shelfListView.handlerRegisterUser.obtainMessage();
	    msg.setData(bundle);	
	    shelfListView.handlerRegisterUser.sendMessage(msg);		  
	}
}
