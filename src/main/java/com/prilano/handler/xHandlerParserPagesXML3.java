/*
 * Follows a page-data parse on the ebook download screen, passing the book code onward or
 * surfacing the failure, then dismissing the loading dialog on both paths.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilano.download.EbookDownloadActivity;
import com.prilano.download.xthread.IndexXMLThread;
import com.prilano.globalvars.MyApp;

/**
 * On a true "status", starts an IndexXMLThread for the "book_code" in the message, else shows the message.
 */
public class xHandlerParserPagesXML3 extends Handler {

	EbookDownloadActivity vEbookDownloadActivity;
	MyApp vMyApp = null;
	
    public xHandlerParserPagesXML3(EbookDownloadActivity vEbookDownloadActivity) {
    	this.vEbookDownloadActivity   = vEbookDownloadActivity;
    	// The constructor throws ClassCastException if the activity's Application is not a MyApp.
    	this.vMyApp  = (MyApp) this.vEbookDownloadActivity.getApplication();
    }
    
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	try {
    		if(msg.getData().getBoolean("status") == true) {
    			// The thread is started and not awaited, so the loading dialog below is dismissed
    			// while indexing may still be running.
    			new IndexXMLThread(this.vEbookDownloadActivity, msg.getData().getString("book_code")).start();
    		} else {
    			this.vEbookDownloadActivity.onShowMessage(msg.getData().getString("message"));
    		}
    		
    		// dismissDialog throws if DIALOG_LOADING was never shown; the catch swallows that.
    		this.vEbookDownloadActivity.dismissDialog(this.vEbookDownloadActivity.DIALOG_LOADING);
    	}catch(Exception e) {
    		Log.e("", "");
    	}
    }

}
