package com.prilano.download.xthread;

import android.os.Handler;
import android.os.Message;

import com.prilano.download.EbookDownloadActivity;

/**
 * Reloads the list once a downloaded book's pages.xml has been read, else shows the message.
 */
public class IndexXMLHandler extends Handler {

	private EbookDownloadActivity vActivity;

	public IndexXMLHandler(EbookDownloadActivity vActivity) {
		this.vActivity = vActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.getData().getBoolean("status")) {
			vActivity.onReload();
		} else {
			vActivity.onShowMessage(msg.getData().getString("message"));
		}
	}
}
