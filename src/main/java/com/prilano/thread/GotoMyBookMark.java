/*
 * Moves a Panel to a bookmarked page off the UI thread. The constructor shows dialog 0. run waits
 * 500 ms, calls changeToPage, and then sends an empty message to handlerGotoMyBookMark of
 * MainActivity.
 */
package com.prilano.thread;

import android.os.Message;

import com.example.zoompage2.MainActivity;
import com.example.zoompage2.Panel;

public class GotoMyBookMark extends Thread {
	@SuppressWarnings("unused")
	private String TAG = LoginThread.class.getName();
	private MainActivity vMainActivity;
	private int vPage;
	private Panel vPanel;

	public GotoMyBookMark(MainActivity pMainActivity,Panel pPanel,int pPage) {
		super("GotoMyBookMark");
		vMainActivity = pMainActivity;
		vPage = pPage;
		vPanel = pPanel;
		vMainActivity.showDialog(0);
	}

	@Override
	public void run() {
		super.run();
		try {
			// The 500 ms pause comes before the page change and lets the dialog show first.
			Thread.sleep(500);
			vPanel.changeToPage(vPage);	
		} catch (Exception ex) {}
		
		// Sent even when the sleep or the page change threw, since the catch drops the exception;
		// the message carries no data.
		Message msg = vMainActivity.handlerGotoMyBookMark.obtainMessage();
		vMainActivity.handlerGotoMyBookMark.sendMessage(msg);
	}
}
