/*
 * Activity that builds the attachment URL for one book and starts PreReaderThread with it and the
 * progress bar, leaving the download and what follows to that thread. vHandlerParserPagesXML2 is
 * public and created before the thread starts, so code holding this activity can reach it.
 * onShowMessage puts text on screen, falling back to a fixed failure message.
 */
package com.prilano.reader;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilano.globalvars.MyApp;
import com.prilano.handler.HandlerParserPagesXML2;
import com.prilano.thread.PreReaderThread;
import com.prilano.utils.Utils;
import com.quaranix.v3.patch1.nongsua01.R;

/**
 * Downloads the archive of the book given as extra "book_code" with a progress bar; at 100 %
 * PreReaderThread unzips it through UnZipThread2, which opens the reader.
 */
public class PreReader extends AppCompatActivity {

	public HandlerParserPagesXML2 vHandlerParserPagesXML2;
	private TextView vTxtMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_pre);
		MyApp vMyApp = (MyApp) getApplication();
		vHandlerParserPagesXML2 = new HandlerParserPagesXML2(this);
		vTxtMessage = (TextView) findViewById(R.id.reader_pre_message);
		String vBookCode = getIntent().getStringExtra("book_code");
		// The query carries the book code, the first getUserAndDDcode entry and the device UUID,
		// e.g. book B1 gives ?pBook=B1&pUser=…&pDevice=….
		String vURL = vMyApp.URL_ATTACH_FILE + "?pBook=" + vBookCode + "&pUser=" + vMyApp.getUserAndDDcode().get(0)
				+ "&pDevice=" + Utils.getUUID(this);
		new PreReaderThread(this, vBookCode, vURL, (ProgressBar) findViewById(R.id.reader_pre_progress)).start();
	}

	public void onShowMessage(String message) {
		// A null or empty message shows reader_download_failed instead of a blank line.
		vTxtMessage.setText(message == null || message.length() == 0 ? getString(R.string.reader_download_failed) : message);
	}
}
