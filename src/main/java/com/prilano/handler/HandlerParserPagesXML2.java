/*
 * Opens the reader from the pre-reader screen without reading the status flag, so every message
 * starts it with the book code and "shelf" as the source activity. The shelf loader's executor is
 * stopped first, and the pre-reader then finishes.
 */
package com.prilano.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.zoompage2.MainActivity;
import com.prilano.globalvars.MyApp;
import com.prilano.reader.PreReader;

public class HandlerParserPagesXML2 extends Handler{

	MyApp vMyApp;
	PreReader vPreReader;
	
	public HandlerParserPagesXML2(PreReader vReader) {
		this.vPreReader = vReader;
		vMyApp = (MyApp)vReader.getApplication();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
				Bundle mBundle = new Bundle();
				mBundle.putString("activity", "shelf");
				mBundle.putString("book_code",
						msg.getData().getString("book_code"));
				Intent mIntent = new Intent(vPreReader, MainActivity.class);
				mIntent.putExtras(mBundle);
				((MyApp) vPreReader.getApplicationContext()).shelfLoader
						.stopExecutorService();
				vPreReader.startActivityForResult(mIntent, 1);
				
				// Finishing right after the start leaves only the reader on top; errors are logged
				// and shown as text.
				vPreReader.finish();
		}catch(Exception e){
			Log.e("", e.toString());
			vPreReader.onShowMessage(e.toString());
		}
}
}
