/*
 * Checks a library URL on a worker thread and, if it passes, updates the saved row with id vID to
 * the new name and URL, then reports to the AddNetWork screen. The constructor opens the database
 * and shows dialog 0. run closes the database in finally and posts status, plus message on
 * failure, to vHandlerAddNetWork.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.database.Database;
import com.prilano.services.myService;
import com.prilano.settings2.AddNetWork;

public class EditNetWorkThread extends Thread {
	private String TAG = LoginThread.class.getName();
	private AddNetWork	vAddNetWork;
	private String vID,vName,vURL;
	private myService vMyService;
	private Bundle vBundle;
	private Database vDatabase;
	
	public EditNetWorkThread(AddNetWork pAddNetWork,String pID,String pName,String pURL){
		super("AddNetWorkThread");
		vAddNetWork = pAddNetWork;
		vID = pID;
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
			// Only a passing URL check leads to the update; a failed check reports its reason
			// without touching the database.
			if((Boolean)mGetObject1[0]){
				// Update Library
				Object[] mGetObject2 = vDatabase.onUpdateLibrary(vID, vName, vURL);
				// Success leaves message unset, the same as for an insert.
				if((Boolean)mGetObject2[0]){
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
			// Releases the database opened in the constructor on every path through the try.
			vDatabase.close();
		}

		
		// Results go to the same handler as AddNetWorkThread with the same keys, so one handler
		// serves both add and edit.
		Message msg = vAddNetWork.vHandlerAddNetWork.obtainMessage();
		msg.setData(this.vBundle);
		vAddNetWork.vHandlerAddNetWork.sendMessage(msg);
	}
}
