/*
 * Moves the app out of the splash screen. A message with a true "status" opens the shelf list and
 * any other opens the login screen. The splash activity then finishes, so back does not return to
 * it.
 */
package com.prilano.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilano.intro.SplashScreen;
import com.prilano.settings2.LoginActivity;
import com.prilano.shelf.ShelfListView;

public class HandlerSplashScreen extends Handler {

	private String TAG = HandlerSplashScreen.class.getName();
	private SplashScreen vSplashScreen = null;
	
	public HandlerSplashScreen(SplashScreen vSplashScreen) {
		this.vSplashScreen = vSplashScreen;
	}
	
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	try {
    		if(msg.getData().getBoolean("status") == true) {
    			Intent intent = new Intent(vSplashScreen, ShelfListView.class);
				vSplashScreen.startActivity(intent);
			}else {
				Intent intent = new Intent(vSplashScreen, LoginActivity.class);
				vSplashScreen.startActivity(intent);
			}
    		// An exception from starting either activity skips this finish; the error is logged
    		// and the splash screen stays open.
    		vSplashScreen.finish();
    	}catch(Exception e) {
    		Log.e(TAG, e.toString());
    	}
    }

}
