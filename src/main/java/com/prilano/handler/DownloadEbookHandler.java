/*
 * Passes a background result to the download activity: a true "status" sends the "output" string
 * to onUpdateData, otherwise the "message" string is shown.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;

import com.prilano.download.EbookDownloadActivity;

public class DownloadEbookHandler extends Handler {
 
	private EbookDownloadActivity vEbookDownloadActivity;
	private String TAG = DownloadEbookHandler.class.getName();
	
	public DownloadEbookHandler(EbookDownloadActivity vEbookDownloadActivity) {
		this.vEbookDownloadActivity = vEbookDownloadActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any exception from the activity calls is caught and dropped, so nothing is shown.
		try{
			if (msg.getData().getBoolean("status")) {
				this.vEbookDownloadActivity.onUpdateData(msg.getData().getString("output"));
			}else{
				this.vEbookDownloadActivity.onShowMessage(msg.getData().getString("message"));
			}
		}catch(Exception e){
		}
	}
	
}
