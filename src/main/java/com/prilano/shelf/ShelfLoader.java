package com.prilano.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prilano.configs.myConfig;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads shelf images (covers, spines, thumbnails) off the UI thread with a pool of
 * myConfig.ShelfThreadPoolSize threads. Each image is cached on disk in app storage under
 * shelf_cache/, one file per book code and URL, and shown on the UI thread, which then hides the
 * cell's progress bar. A view reused for another URL before its load ends is left alone.
 */
public class ShelfLoader {

	private String TAG = ShelfLoader.class.getName();

	private Context vContext;
	private ExecutorService executorService;
	private Handler vHandler = new Handler(Looper.getMainLooper());
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ShelfLoader(Context pContext) {
		vContext = pContext;
		executorService = Executors.newFixedThreadPool(myConfig.ShelfThreadPoolSize);
	}

	public void DisplayImage(final String bookCode, final String url, final ImageView imageView, final ProgressBar progressBar) {
		imageViews.put(imageView, url);
		imageView.setImageDrawable(null);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		synchronized (this) {
			// The executor is stopped when the reader opens; the shelf shown again gets a new one.
			if (executorService.isShutdown()) {
				executorService = Executors.newFixedThreadPool(myConfig.ShelfThreadPoolSize);
			}
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					final Bitmap vBitmap = getBitmap(bookCode, url);
					vHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!url.equals(imageViews.get(imageView))) {
								return;
							}
							if (vBitmap != null) {
								imageView.setImageBitmap(vBitmap);
							}
							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
						}
					});
				}
			});
		}
	}

	/** The cached file of bookCode and url, fetched from url first when it is not on disk. */
	private Bitmap getBitmap(String bookCode, String url) {
		File vFile = new File(Utils.getInternalStorage(vContext) + "shelf_cache/" + bookCode + "_" + Integer.toHexString(url.hashCode()));
		try {
			if (!vFile.exists()) {
				vFile.getParentFile().mkdirs();
				HttpURLConnection vConnection = (HttpURLConnection) new URL(url).openConnection();
				vConnection.setConnectTimeout(myConfig.vTimeOutLoadBitmap);
				vConnection.setReadTimeout(myConfig.vTimeOutLoadBitmap);
				if (vConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					vConnection.disconnect();
					return null;
				}
				// Written to a temporary file first, so a broken download is never taken as cached.
				File vTemp = new File(vFile.getPath() + ".tmp");
				InputStream vIn = vConnection.getInputStream();
				OutputStream vOut = new FileOutputStream(vTemp);
				byte[] vBuffer = new byte[8192];
				int vCount;
				while ((vCount = vIn.read(vBuffer)) != -1) {
					vOut.write(vBuffer, 0, vCount);
				}
				vOut.close();
				vIn.close();
				vConnection.disconnect();
				vTemp.renameTo(vFile);
			}
			return BitmapFactory.decodeFile(vFile.getPath());
		} catch (Exception e) {
			Logger.appendLog(vContext, TAG + " : " + e.toString());
			return null;
		}
	}

	public synchronized void stopExecutorService() {
		executorService.shutdownNow();
	}
}
