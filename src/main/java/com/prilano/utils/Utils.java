package com.prilano.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils {

	/** True when the active network is connected. */
	public static boolean isOnline(Context pContext) {
		try {
			ConnectivityManager vCM = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo vInfo = vCM.getActiveNetworkInfo();
			return vInfo != null && vInfo.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/** The device id SplashScreen keeps in the "PREF_UUID" preferences. */
	public static String getUUID(Context pContext) {
		return pContext.getSharedPreferences("PREF_UUID", Activity.MODE_PRIVATE).getString("uuid", "notFound");
	}

	/** The app's files folder, ending in "/". */
	public static String getInternalStorage(Context pContext) {
		return pContext.getFilesDir().getAbsolutePath() + "/";
	}

	public static HttpClient getNewHttpClient() {
		return new DefaultHttpClient();
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteDirectory(File pPath) {
		if (pPath.isDirectory()) {
			File[] vFiles = pPath.listFiles();
			if (vFiles != null) {
				for (File vFile : vFiles) {
					deleteDirectory(vFile);
				}
			}
		}
		return pPath.delete();
	}

	/** Closes each stream that is open, ignoring errors, as a failed transfer does. */
	public static void close(Closeable... pStreams) {
		for (Closeable vStream : pStreams) {
			try {
				if (vStream != null) vStream.close();
			} catch (Exception e) {
			}
		}
	}

	/** Width and height of the screen in pixels. */
	public static Point getWHScreen(Context pContext) {
		Point vPoint = new Point();
		((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(vPoint);
		return vPoint;
	}

	public static String getApplicationVersionName(Context pContext) {
		try {
			return pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Pads a page number to four digits: "7" gives "0007". */
	public static String numTo4Point(String pNum) {
		String vNum = pNum.trim();
		while (vNum.length() < 4) {
			vNum = "0" + vNum;
		}
		return vNum;
	}
}
