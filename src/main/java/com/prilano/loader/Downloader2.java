/*
 * Downloads books one at a time on a single background thread, writes each to a file in the app's
 * book folder, and reports progress to a ProgressBar for each book. startDownload queues a
 * BookLoader on the executor and records it in vArrayListFuture under its book id. The loader
 * streams the URL to disk and posts ProgressDisplayer runnables to mHandler, which update the bar
 * on the handler's thread and prune entries from the list. onCancelTask sets the loader's stop
 * flag; the loader then deletes its partial file and hides the bar.
 */
package com.prilano.loader;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.prilano.globalvars.MyApp;
import com.prilano.items.DownloadItem;
import com.prilano.reader.PreReader;
import com.prilano.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader2 {

    private String TAG = Downloader2.class.getName();
    /**
     * Bound to the Looper of the thread that constructs this object, so every ProgressDisplayer
     * runs on that thread.
     */
    final Handler mHandler = new Handler();
    public ExecutorService executorService;
    /**
     * One entry per queued or running book, holding its id, future and loader; queueBook reads it
     * to reject duplicates, and ProgressDisplayer and onCancelTask remove entries from it.
     */
    public ArrayList<DownloadItem> vArrayListFuture = new ArrayList<DownloadItem>();
    private PreReader vPreReader;
    /**
     * Set by startDownload and read by the worker thread to build the file path, so each call
     * replaces it for all downloads that run later.
     */
    private MyApp vMyApp;


    public Downloader2() {
        try {
            // With one worker thread, downloads run one after another in the order they were
            // submitted.
            executorService = Executors.newFixedThreadPool(1);
        } catch (Exception e) {
        }
    }

    /**
     * The bar is made visible even when queueBook skips the book as a duplicate.
     */
    public void startDownload(PreReader vPreReader,String vBookId, String vUrl, List<String> vListUser, ProgressBar vProgressBar) {
        this.vPreReader = vPreReader;
        this.vMyApp = (MyApp)vPreReader.getApplication();
        queueBook(vBookId, vUrl, vListUser, vProgressBar);
        vProgressBar.setVisibility(View.VISIBLE);
    }

    private void queueBook(String vBookId, String vUrl, List<String> vListUser, ProgressBar vProgressBar) {
        try {
            Boolean mBooleanCheck = false;
            // Ids compare case-insensitively, so "ab1" and "AB1" count as the same book and the
            // second request is ignored.
            for (int i = 0; i < vArrayListFuture.size(); i++) {
                if (vArrayListFuture.get(i).vBookCode.equalsIgnoreCase(vBookId)) {
                    mBooleanCheck = true;
                }
            }

            if (!mBooleanCheck) {
                vProgressBar.setProgress(0);
                BookToLoad p = new BookToLoad(vBookId, vUrl, vListUser, vProgressBar);
                BookLoader bookLoader = new BookLoader(p);
                // The future returned by submit is later checked with isDone, so ProgressDisplayer
                // can drop entries whose task has ended.
                vArrayListFuture.add(new DownloadItem(vBookId, executorService.submit(bookLoader), bookLoader));
            }

        } catch (Exception e) {
        }
    }


    class BookLoader implements Runnable {

        BookToLoad bookToLoad;
        /**
         * The stop flag is written on the caller's thread and read on the worker thread.
         */
        volatile Boolean vStop = false;

        BookLoader(BookToLoad bookToLoad) {
            this.bookToLoad = bookToLoad;
        }

        /**
         * This only sets the flag; the run loop sees it after the next read returns.
         */
        public void stop(Boolean vStop) {
            this.vStop = vStop;
        }

        @Override
        public void run() {
            InputStream input = null;
            OutputStream output = null;
            try {

                String vURL = bookToLoad.vUrl;
                URL url = new URL(vURL);
                URLConnection conexion = url.openConnection();
                conexion.setRequestProperty("Range", "bytes=" + 0 + "-");
                conexion.setDoInput(true);
                conexion.setDoOutput(true);
                conexion.setRequestProperty("Range", "bytes=" + 0 + "-");
                conexion.setConnectTimeout(2000);
                conexion.connect();
                // getContentLength returns -1 when the server sends no length, and the loop then
                // skips per-chunk progress posts.
                int lenghtOfFile = conexion.getContentLength();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                if (lenghtOfFile == -1) {
                    conexion.connect();
                }

                input = new BufferedInputStream(url.openStream());
                // The partial file is named with the book id plus ".bmo.download" inside the
                // getPathFileBMO folder; the same path is rebuilt below to delete it.
                output = new FileOutputStream(vMyApp.getPathFileBMO() + "/" + bookToLoad.vBookId + ".bmo.download");

                byte data[] = new byte[1024];

                long total = 0,before = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // On stop the streams are closed and the loop is left; the vStop branch after
                    // the loop then hides the bar and deletes the file.
                    if (vStop){
                        output.flush();
                        output.close();
                        input.close();
                        break;
                    }
                    total += count;
                    // writing data to file
                    output.write(data, 0, count);
                    // with an unknown (-1) or zero length no progress is posted
                    if (lenghtOfFile <= 0) continue;
                    Log.e("Progress ", (total * 100) / lenghtOfFile + "");
                    // publishing the progress
                    int p = (int) ((total * 100) / lenghtOfFile);
                    // before holds the last posted percent, so each value is posted at most once
                    // and only while it rises.
                    if (p >= 0 && p <= 100 && p > before) {
                        ProgressDisplayer displayer = new ProgressDisplayer(true, p,bookToLoad);
                        mHandler.post(displayer);
                        before = p;
                    }

                }


                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

                // with no length given, the end of the download is posted here, after the loop
                if (!vStop && lenghtOfFile <= 0) {
                    // Posting 100 makes ProgressDisplayer drop this book's entry, matching the
                    // last in-loop post when the length is known.
                    mHandler.post(new ProgressDisplayer(true, 100, bookToLoad));
                }

                // a cancelled download hides the progress bar and drops the partial file
                if (vStop){
                    ProgressDisplayer displayer = new ProgressDisplayer(false, -1,bookToLoad);
                    mHandler.post(displayer);
                    if (new File(vMyApp.getPathFileBMO() + "/" + bookToLoad.vBookId + ".bmo.download").exists()) {
                        Utils.deleteDirectory(new File(vMyApp.getPathFileBMO() + "/" + bookToLoad.vBookId + ".bmo.download"));
                    }
                }

            } catch (Exception e) {
                // Any failure, such as a malformed URL, a connect timeout after 2000 ms or a write
                // error, closes both streams, hides the bar and removes the partial file.
                Utils.close(output, input);
                ProgressDisplayer displayer = new ProgressDisplayer(false, -1,bookToLoad);
                mHandler.post(displayer);
                if (new File(vMyApp.getPathFileBMO() + "/" + bookToLoad.vBookId + ".bmo.download").exists()) {
                    Utils.deleteDirectory(new File(vMyApp.getPathFileBMO() + "/" + bookToLoad.vBookId + ".bmo.download"));
                }
            }
        }

    }

    /**
     * Sets the stop flag on each entry whose id matches case-insensitively and removes that entry;
     * the loader keeps running until its next read returns.
     */
    public void onCancelTask(String vBookId) {
        try {

            for (int i = 0; i < vArrayListFuture.size(); i++) {
                if (vArrayListFuture.get(i).vBookCode.equalsIgnoreCase(vBookId)) {
                    ((BookLoader) vArrayListFuture.get(i).vObject).stop(true);
                    vArrayListFuture.remove(i);
                }
            }

        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Runs on mHandler's thread, where it touches progress bars and vArrayListFuture; vStatus true
     * carries a percentage, false means the download was cancelled or failed.
     */
    class ProgressDisplayer implements Runnable {
        Boolean vStatus;
        int vValue;
        BookToLoad vBookToLoad;

        public ProgressDisplayer(Boolean vStatus, int vValue,BookToLoad vBookToLoad) {
            this.vStatus = vStatus;
            this.vValue = vValue;
            this.vBookToLoad = vBookToLoad;
        }

        @Override
        public void run() {
            try {
                if (vStatus) {
                    // At 99 percent or more the bar is left as it is, and entries whose futures
                    // are already done, and this one at 100, are dropped from the list.
                    if (vValue >= 99) {
                        for (int i = vArrayListFuture.size() - 1; i >= 0; i--) {
                            if (vArrayListFuture.get(i).vFuture.isDone() || (vValue == 100
                                    && ((BookLoader) vArrayListFuture.get(i).vObject).bookToLoad == vBookToLoad)) {
                                vArrayListFuture.remove(i);
                            }
                        }
                    } else {
                        vBookToLoad.vProgressBar.setVisibility(View.VISIBLE);
                        vBookToLoad.vProgressBar.setProgress(vValue);
                    }
                } else {
                    // A cancelled or failed download also removes its own entry even if its future
                    // is not yet done, so the same id can be queued again.
                    vBookToLoad.vProgressBar.setVisibility(View.GONE);
                    for (int i = vArrayListFuture.size() - 1; i >= 0; i--) {
                        if (vArrayListFuture.get(i).vFuture.isDone()
                                || ((BookLoader) vArrayListFuture.get(i).vObject).bookToLoad == vBookToLoad) {
                            vArrayListFuture.remove(i);
                        }
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Carries one request's id, URL, user list and progress bar from queueBook to the loader and
     * to every progress post it makes.
     */
    private class BookToLoad {
        public String vUrl;
        public String vBookId;
        public ProgressBar vProgressBar;
        List<String> vUser;

        public BookToLoad(String vBookId, String vUrl, List<String> vListUser, ProgressBar vProgressBar) {
            this.vBookId = vBookId;
            this.vUrl = vUrl;
            this.vUser = vListUser;
            this.vProgressBar = vProgressBar;
        }
    }


}
