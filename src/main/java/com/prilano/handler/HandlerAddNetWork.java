/*
 * Reports the add-network result to its activity: success calls onSuccess, failure shows the
 * "message" string, and dialog 0 is dismissed afterwards.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;

import com.prilano.settings2.AddNetWork;

public class HandlerAddNetWork extends Handler{

	private String TAG = HandlerAddNetWork.class.getName();
	private AddNetWork vAddNetWork;
	
	public HandlerAddNetWork(AddNetWork vAddNetWork) {
		this.vAddNetWork = vAddNetWork;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
			if (msg.getData().getBoolean("status")) {
				this.vAddNetWork.onSuccess();
			}else{
					this.vAddNetWork.onShownMessage(msg.getData().getString("message"));
			}
			this.vAddNetWork.dismissDialog(0);
		}catch(Exception e){
			// Errors, including a failed dismiss, are shown as text through the same message call.
			this.vAddNetWork.onShownMessage(e.toString());
		}
	}
	
}
