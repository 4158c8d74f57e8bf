package com.prilano.store;

import android.content.Intent;

import com.prilano.handler.HandlerMyLibrary;
import com.prilano.thread.MyLibraryThread;

/**
 * Shows the library page that the service builds for the stored user; leaving returns
 * activity=mylibrary so the shelf reloads.
 */
public class MyLibrary extends MyStore {

	public HandlerMyLibrary cHandlerMyLibrary;

	@Override
	protected void onLoadPage(String uid) {
		cHandlerMyLibrary = new HandlerMyLibrary(this);
		setResult(RESULT_OK, new Intent().putExtra("activity", "mylibrary"));
		new MyLibraryThread(this, uid).start();
	}
}
