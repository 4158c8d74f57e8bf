/*
 * Signs out the current user on a worker thread: it calls the service logout with the entry at
 * index 3 of MyApp's user list, deletes the stored user from the local database, and posts the
 * result to handlerLogout of the shelf screen. The constructor shows the loading dialog, and the
 * thread keeps the default thread name.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;

public class LogoutThread extends Thread {
	String TAG = LogoutThread.class.getName();
	ShelfListView shelfListView;
	Bundle bundle;
	myService service;
	MyApp vMyApp;

	public LogoutThread(ShelfListView pShelfListView) {
		this.shelfListView = pShelfListView;
		vMyApp = (MyApp) pShelfListView.getApplicationContext();
		this.bundle = new Bundle();
		this.service = new myService(this.shelfListView);
		this.shelfListView.showDialog(this.shelfListView.DIALOG_LOADING);
	}

	@Override
	public void run() {
		super.run();
		try {
			// Logout current user
			this.service.onUserLogout(this.vMyApp.getUserAndDDcode().get(3));
			// Delete Account from Database
			Database mDatabase = new Database(this.shelfListView).open();
			// The local user is deleted only if the logout call returned without throwing.
			mDatabase.onDeleteUser();
			mDatabase.close();
			// status is true whenever no exception occurred; the logout call's return value is not
			// checked.
			this.bundle.putBoolean("status", true);
			this.bundle.putString("message", "");			
		} catch (Exception e) {
			Logger.appendLog(shelfListView
					.getApplicationContext(), TAG + " : " + e.toString());
			this.bundle.putBoolean("status", false);
			this.bundle.putString("message", e.toString());			
		}
		Message msg = shelfListView.handlerLogout.obtainMessage();
		msg.setData(this.bundle);
		shelfListView.handlerLogout.sendMessage(msg);
	}
}
