/*
 * Checks a library URL on a worker thread and, if the check passes, stores the name and URL in the
 * local database, then reports to the AddNetWork screen. The constructor opens the database and
 * shows dialog 0 before the thread starts. run closes that database in finally and then posts a
 * message to vHandlerAddNetWork whose bundle holds status and, on failure, message.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.database.Database;
import com.prilano.services.myService;
import com.prilano.settings2.AddNetWork;

public class AddNetWorkThread extends Thread {
	private String TAG = LoginThread.class.getName();
	private AddNetWork	vAddNetWork;
	private String vName,vURL;
	private myService vMyService;
	private Bundle vBundle;
	private Database vDatabase;
	
	public AddNetWorkThread(AddNetWork pAddNetWork,String pName,String pURL){
		super("AddNetWorkThread");
		vAddNetWork = pAddNetWork;
		vName = pName;
		vURL = pURL;
		vMyService = new myService(vAddNetWork);
		this.vBundle = new Bundle();
		vDatabase = new Database(vAddNetWork.getApplicationContext()).open();
		vAddNetWork.showDialog(0);
	}
	
	@Override
	public void run() 
	{
		super.run();
		try
		{
			// Verify 
			Object[] mGetObject1 = vMyService.onVerifiedDRM(vURL);	
			// Both the service and the database return an Object array with a Boolean flag at
			// index 0 and, on failure, a String reason at index 1.
			if((Boolean)mGetObject1[0]){
				// Insert Library
				Object[] mGetObject2 = vDatabase.onInsertLibrary(vName, vURL);
				if((Boolean)mGetObject2[0]){
					// Success sets no message key, so a handler reading message gets null.
					this.vBundle.putBoolean("status", true);
				}else{
					this.vBundle.putBoolean("status", false);
					this.vBundle.putString("message", (String)mGetObject2[1]);
				}
			}else{
				this.vBundle.putBoolean("status", false);
				this.vBundle.putString("message", (String)mGetObject1[1]);
			}
			
		} 
		catch (Exception e) 
		{
			this.vBundle.putBoolean("status", false);
			this.vBundle.putString("message", e.toString());
		}
		finally
		{
			// Closing in finally releases the database opened in the constructor even when the
			// check or the insert throws.
			vDatabase.close();
		}

		
		Message msg = vAddNetWork.vHandlerAddNetWork.obtainMessage();
		msg.setData(this.vBundle);
		vAddNetWork.vHandlerAddNetWork.sendMessage(msg);
	}
}
