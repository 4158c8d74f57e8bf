package com.prilano.download.lazy;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.prilano.download.EbookDownloadActivity;
import com.prilano.globalvars.MyApp;
import com.prilano.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a book's archive from URL_ATTACH_FILE, unzips it into <BMO>/<code> and reports
 * status / book_code / message to the activity's vHandlerParserPagesXML3.
 */
public class xImageLoader {

	private String TAG = xImageLoader.class.getName();
	private EbookDownloadActivity vActivity;
	private MyApp vMyApp;

	public xImageLoader(EbookDownloadActivity vActivity) {
		this.vActivity = vActivity;
		this.vMyApp = (MyApp) vActivity.getApplication();
	}

	public void DisplayImage(final String pBookCode, String url, ImageView imageView) {
		final String vUrl = vMyApp.URL_ATTACH_FILE + "?pBook=" + pBookCode + "&pUser=" + vMyApp.getUserAndDDcode().get(0) + "&pDevice=" + Utils.getUUID(vActivity);
		final File vFolder = new File(vMyApp.getPathFileBMO() + "/" + pBookCode);
		vActivity.showDialog(vActivity.DIALOG_LOADING);
		new Thread(new Runnable() {
			public void run() {
				Bundle vBundle = new Bundle();
				vBundle.putString("book_code", pBookCode);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(vUrl).openConnection();
					conn.setConnectTimeout(10000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("Download Error. (HTTP " + conn.getResponseCode() + ")");
					}
					ZipInputStream in = new ZipInputStream(conn.getInputStream());
					byte[] buffer = new byte[2048];
					ZipEntry entry;
					while ((entry = in.getNextEntry()) != null) {
						File entryFile = new File(vFolder, entry.getName());
						// skip entries that would be written outside the book folder
						if (entry.isDirectory() || !entryFile.getCanonicalPath().startsWith(vFolder.getCanonicalPath() + File.separator)) {
							continue;
						}
						entryFile.getParentFile().mkdirs();
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(entryFile), 2048);
						int size;
						while ((size = in.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, size);
						}
						out.close();
					}
					in.close();
					vBundle.putBoolean("status", true);
					vBundle.putString("message", "");
				} catch (Exception e) {
					if (vFolder.exists()) {
						Utils.deleteDirectory(vFolder);
					}
					vBundle.putBoolean("status", false);
					vBundle.putString("message", e.toString());
				}
				Message msg = vActivity.vHandlerParserPagesXML3.obtainMessage();
				msg.setData(vBundle);
				vActivity.vHandlerParserPagesXML3.sendMessage(msg);
			}
		}, "xImageLoader").start();
	}
}
