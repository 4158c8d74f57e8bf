/*
 * Applies the outcome of a shelf sync to the shelf list screen. Success rebuilds the adapter and
 * signals a data change, failure shows the message text, and both then remove the loading dialog.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;

import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;

public class SyncMyShelfHandler extends Handler {


	ShelfListView vShelfListView;
	
    public SyncMyShelfHandler(ShelfListView vShelfListView) {
    	this.vShelfListView   = vShelfListView;
    }
    
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	try {
    		if(msg.getData().getBoolean("status") == true) {
    			this.vShelfListView.setListViewAdapter();
        		this.vShelfListView.onNotifyDataSetChanged();
    		}else {
    			vShelfListView.onShowMessage(msg.getData().getString("message"));
    		}
    		this.vShelfListView.removeDialog(this.vShelfListView.DIALOG_LOADING);
    	    	
    	}catch(Exception e) {
    		// An exception skips the dialog removal above; its text is appended to the log file
    		// and also shown to the user.
    		Logger.appendLog(this.vShelfListView, e.toString());
    		vShelfListView.onShowMessage(e.toString());
    	}
    }

}
