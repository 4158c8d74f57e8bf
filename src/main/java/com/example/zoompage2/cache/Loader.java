package com.example.zoompage2.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.prilano.globalvars.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads page images off the UI thread from their address, keeps them in memory
 * and in a file cache, and runs the caller's callback on the UI thread once an image is there.
 */
public class Loader {

	private Context vContext;
	private File vCacheDir;
	private Map<String, Bitmap> vMemory = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// An address stays here while it loads and after it failed, so a failed page is not asked again
	// on every redraw.
	private Set<String> vLoading = Collections.synchronizedSet(new HashSet<String>());
	private ExecutorService executorService = Executors.newFixedThreadPool(2);
	private Handler vHandler = new Handler(Looper.getMainLooper());

	public Loader(Context pContext) {
		vContext = pContext;
		vCacheDir = new File(pContext.getCacheDir(), "pages");
		vCacheDir.mkdirs();
	}

	/**
	 * Returns the image when it is already loaded; otherwise starts loading it (once) and returns
	 * null. onLoaded may be null.
	 */
	public Bitmap getBitmap(final String pUrl, final Runnable onLoaded) {
		Bitmap vBitmap = vMemory.get(pUrl);
		if (vBitmap != null || pUrl == null || !vLoading.add(pUrl))
			return vBitmap;
		executorService.submit(new Runnable() {
			public void run() {
				try {
					vMemory.put(pUrl, load(pUrl));
					vLoading.remove(pUrl);
					if (onLoaded != null)
						vHandler.post(onLoaded);
				} catch (final Exception e) {
					vHandler.post(new Runnable() {
						public void run() {
							try {
								((MyApp) vContext.getApplicationContext()).onShownDialog(e.toString());
							} catch (Exception ex) {
							}
						}
					});
				}
			}
		});
		return null;
	}

	private Bitmap load(String pUrl) throws Exception {
		File vFile = new File(vCacheDir, String.valueOf(pUrl.hashCode()));
		if (!vFile.exists()) {
			HttpURLConnection conn = (HttpURLConnection) new URL(pUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("Page download failed: " + conn.getResponseCode());
			InputStream is = conn.getInputStream();
			File vTmp = new File(vFile.getPath() + ".tmp");
			OutputStream os = new FileOutputStream(vTmp);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1)
				os.write(buffer, 0, count);
			os.close();
			is.close();
			vTmp.renameTo(vFile);
		}
		Bitmap vBitmap = BitmapFactory.decodeFile(vFile.getPath());
		if (vBitmap == null)
			throw new Exception("Page image cannot be read");
		return vBitmap;
	}
}
