/*
 * Writes each text to logcat at error level and appends it, with the current date, to a file in
 * the app's files folder.
 */
package com.prilano.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class Logger {

	private static final String LOG_FILE = "log.txt";

	/** Appends a dated line to log.txt in the app's files folder. */
	public static synchronized void appendLog(Context pContext, String pText) {
		Log.e("Logger", String.valueOf(pText));
		try {
			FileWriter vWriter = new FileWriter(new File(pContext.getFilesDir(), LOG_FILE), true);
			vWriter.write(new Date().toString() + " : " + pText + "\n");
			vWriter.close();
		} catch (Exception e) {
			Log.e("Logger", e.toString());
		}
	}
}
