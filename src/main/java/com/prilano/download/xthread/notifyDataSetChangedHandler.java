/*
 * Handler that only holds the EbookDownloadActivity it is given; it overrides no message handling.
 */
package com.prilano.download.xthread;

import android.os.Handler;

import com.prilano.download.EbookDownloadActivity;

public class notifyDataSetChangedHandler extends Handler {
	EbookDownloadActivity vActivity;

	public notifyDataSetChangedHandler(EbookDownloadActivity vActivity) {
		this.vActivity = vActivity;
	}
}
