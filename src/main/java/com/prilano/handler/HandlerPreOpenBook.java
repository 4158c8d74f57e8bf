/*
 * Handles the pre-open result for the shelf: removes the loading dialog first, then either starts
 * the reader with request code 1 and the book code, or shows the message.
 */
package com.prilano.handler;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.zoompage2.MainActivity;
import com.prilano.shelf.ShelfListView;

public class HandlerPreOpenBook extends Handler{

	ShelfListView shelfListView;
	
	
	public HandlerPreOpenBook(ShelfListView shelfListView){
		this.shelfListView = shelfListView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		shelfListView.removeDialog(shelfListView.DIALOG_LOADING);
		if (msg.getData().getBoolean("status")) {
			Bundle mBundle = new Bundle();
			mBundle.putString("activity", "shelf");
			mBundle.putString("book_code",
					msg.getData().getString("book_code"));
			Intent mIntent = new Intent(shelfListView, MainActivity.class);
			mIntent.putExtras(mBundle);
			shelfListView.startActivityForResult(mIntent, 1);

		} else {
			shelfListView.onShowMessage(msg.getData().getString("message"));
		}
		// Runs after both outcomes, so the shelf's orientation is released to unspecified.
		shelfListView
		.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);		
	}
	
	
}
