/*
 * Ignores the message content and only dismisses dialog 0 of the main activity, dropping any
 * exception, such as when that dialog was never shown.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;

import com.example.zoompage2.MainActivity;

public class HandlerGotoMyBookMark extends Handler{

	private String TAG = HandlerGotoMyBookMark.class.getName();
	private MainActivity vMainActivity;
	
	public HandlerGotoMyBookMark(MainActivity vMainActivity) {
		this.vMainActivity = vMainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
			
			vMainActivity.dismissDialog(0);
		}catch(Exception e){
		}
	}	
}
