/*
 * Downloads one book file in the background while a modal horizontal dialog shows progress. The
 * caller passes the book code and the URL, and the bytes go to
 * "<getPathFileBMO()>/<code>.bmo.download". While connecting, a main-thread timer walks the bar up
 * to 30; the read loop then maps file progress onto 30 to 100. On success the code is handed to
 * UnZipThread through UnZipStarter; on failure the partial file is removed and an error alert is
 * shown.
 */
package com.prilano.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prilano.globalvars.MyApp;
import com.prilano.shelf.ShelfListView;
import com.prilano.thread.UnZipThread;
import com.prilano.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile extends AsyncTask<String, String, Object[]> {

	private ProgressDialog pDialog = null;
	
    public static final int progress_bar_type = 0; 
    private String TAG = DownloadFile.class.getName();
    private AppCompatActivity mainActivity = null;
    private Context mainContext = null;
    private ShelfListView vShelfListView;
    /**
     * Both Handlers bind to the looper of the thread that constructs this task, so the task is
     * built on the UI thread for the timer and UnZipStarter to run there.
     */
    private Handler vHandler = new Handler();
    private MyApp vMyApp = null;
    private int vPrograss = 0;
    /**
     * Cleared once the output file is open, which stops the connect timer from posting again.
     */
    private Boolean vRuning = true;
    final Handler mHandler;
    
    public DownloadFile(AppCompatActivity mainActivity,Context mainContext) {
    	mHandler = new Handler();
    	Thread.currentThread().setName("DownloadFile");
    	// The activity must be a ShelfListView or this cast throws; UnZipThread receives it later.
    	vShelfListView = (ShelfListView) mainActivity;
    	this.mainActivity = mainActivity;
    	this.mainContext = mainContext;
    	pDialog = new ProgressDialog(this.mainContext);
    	vMyApp = (MyApp)mainActivity.getApplication();
    	vPrograss = 0;
    	vRuning = true;
    }
    /**
     * Before starting background thread Show Progress Bar Dialog
     * */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancellable, so the dialog stays until onPostExecute dismisses it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgressNumberFormat(null);
        pDialog.setProgressPercentFormat(null);
        pDialog.show();
        
    }

    /**
     * Downloading file in background thread
     * */
    @Override
    protected Object[] doInBackground(String... f_url) {
        // f_url[0] is the book code used in the file name and f_url[1] is the URL.
        int count;
        // Slots: [0] Boolean success, [1] book code or "", [2] exception text or "". onPostExecute
        // reads them by index.
        Object[] objReturn = new Object[3];
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(f_url[1]);
            URLConnection conection = url.openConnection();
            conection.setRequestProperty("Range", "bytes=" + 0 + "-");
            conection.setDoInput(true);
            conection.setDoOutput(true);
            conection.setRequestProperty("Range", "bytes=" + 0 + "-");
            // A connect that takes over 2000 ms throws and ends as a failed download in the catch.
            conection.setConnectTimeout(2000);
            
            // advance the first 30% of the bar while connecting
            Runnable task = new Runnable(){
                // Runs on mHandler every 500 ms, setting then incrementing vPrograss, so the bar
                // shows 0, 1 … 30, the last about 15.5 s after start. It stops posting once
                // vRuning is false or vPrograss passes 30.
                public void run(){
                	if(vRuning == true) {
	                	if(vPrograss <= 30) {
	                		pDialog.setProgress(vPrograss++);
	                        mHandler.postDelayed(this, 500);
	                	}
                	}
                }
     		};
            mHandler.postDelayed(task, 500);
            // now connect
            conection.connect();
            // lenght of file you are downloading
            int lenghtOfFile = conection.getContentLength();
            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
            // input stream to read file
            input = new BufferedInputStream(url.openStream());
            // Output stream to write file
            output = new FileOutputStream(vMyApp.getPathFileBMO()+"/"+f_url[0]+".bmo.download");
            // Cleared before the loop so the timer stops when byte-based progress takes over.
            vRuning = false;
            byte vDataByte[] = new byte[1024];

            // A long keeps total * 100 from overflowing for files over about 21 MB.
            long total = 0;

            vRuning = false;
            // vPrecProcess holds the last published position and only higher values are sent, so
            // at most the 71 values 30 to 100 reach the UI however many chunks are read.
            int vPrecProcess = 0;
            int vProcessPrec = 0;
            int vNewProcessPrec = 0;
            
            while ((count = input.read(vDataByte)) != -1) {
                total += count;
                // writing data to file
                output.write(vDataByte, 0, count);
                // With an unknown (-1) or zero content length no percentage is shown.
                if(lenghtOfFile <= 0) continue;
                Log.e("Progress ", ((total * 100) / lenghtOfFile)+"");
                vProcessPrec = (int)((total * 100) / lenghtOfFile);
                // The file percentage fills the 70 points of the bar after the connect phase; for
                // example, 50% of the file shows 65 on the bar.
                vNewProcessPrec = 30 + vProcessPrec * 70 / 100;
                
                // Positions outside 0 to 100, as when more bytes arrive than the declared length,
                // are not published.
                if(vNewProcessPrec >= 0 && vNewProcessPrec <= 100) {
                	if(vNewProcessPrec > vPrecProcess) {
                	            publishProgress("" + vNewProcessPrec);
                		     vPrecProcess = vNewProcessPrec;
                	}
                }
            }
    
            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();
            
            objReturn[0] = true;
        	objReturn[1] = f_url[0];
        	objReturn[2] = "";

        } catch (Exception e) {
			Log.w("Your_Tag", "Download Error", e);
            // Either stream may still be null here, depending on where the failure happened; the
            // partial file is then passed to Utils.deleteDirectory.
            Utils.close(output, input);
            File vFileTemp = new File(vMyApp.getPathFileBMO()+"/"+f_url[0]+".bmo.download");
            if(vFileTemp.exists() == true) {
                Utils.deleteDirectory(new File(vMyApp.getPathFileBMO()+"/"+f_url[0]+".bmo.download"));
			}
			objReturn[0] = false;
        	objReturn[1] = "";
        	objReturn[2] = e.toString();
        }
        
        return objReturn;
    }
    
    /**
     * Lets other code push a bar position from 0 to 100, which reaches the dialog through
     * onProgressUpdate.
     */
    public void updatePublishProgress(int progross) {
        publishProgress(""+progross);
    }

    /**
     * Updating progress bar
     * */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        pDialog.setProgress(Integer.parseInt(progress[0]));
   }

    /**
     * After completing background task Dismiss the progress dialog
     * **/
    protected void onPostExecute(Object[] objReturn) {
        // dismiss the progress dialog
        pDialog.dismiss();
        // Slot 0 is set on both paths of doInBackground, so this unboxing does not meet null.
        if((Boolean)objReturn[0] == false) {
        	AlertDialog dialo = new AlertDialog.Builder(this.mainActivity).create();
	        dialo.setTitle("Please try again later");
	        dialo.setMessage("Download Error.");
	        dialo.setButton(DialogInterface.BUTTON_NEGATIVE, "Close",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,int which) {
	                       dialog.dismiss();
	                    }
	            });
	        dialo.show();
        }else {
        	UnZipStarter unZipStarter = new UnZipStarter((String)objReturn[1],(String)objReturn[2]);
            // Posted rather than run inline, so the unzip thread starts on a later turn of the
            // looper, after onPostExecute returns.
            vHandler.post(unZipStarter);
        }
    }

    /**
     * Carries the book code to the looper and starts UnZipThread for it with the shelf activity; a
     * failure to start is only logged.
     */
    class UnZipStarter implements Runnable {
    	String vBookCode = null;
    	String vMessage = null;
        public UnZipStarter(String vBookCode, String vMessage){ 
        	this.vBookCode = vBookCode;
        	this.vMessage = vMessage;
        }
        public void run()
        {
        	try {
        		new UnZipThread(vShelfListView, vBookCode).start();
        	}catch(Exception e) {
        		Log.e(TAG, e.toString());
        	}
        }
    }

    class HandlerError implements Runnable {
    	String vMessage = null;
        public HandlerError(String vMessage){
            this.vMessage = vMessage;
            publishProgress(""+(40));
        }
        public void run()
        {
        	Log.e(TAG, "----->");
        }
    }
    
    /**
     * Progress driver for a dialog that advances the outer task's shared vPrograss every 30 ms and
     * shows it. isRuning starts false, so setRunning(true) must come before run or the loop does
     * not execute; an interrupt during the sleep ends it through the catch.
     */
    public class MyRunnable implements Runnable {
    	private ProgressDialog vPDialog = null;
    	private Boolean isRuning = false;
    	private int vProgress = 0;
    	
    	public MyRunnable (ProgressDialog vPDialog){
    		this.vPDialog = vPDialog;
    		vProgress = 0;
        }
    	
    	public void setRunning(Boolean isRuning) {
			this.isRuning = isRuning;
		}
    	
    	@Override
    	public void run() {
    		try {
    			while(isRuning == true && vProgress <= 30) {
        			Thread.sleep(30);
        			vPrograss++;
        			vPDialog.setProgress(vPrograss);
        		}
    		}catch(Exception e) {
    			Log.e(TAG, e.toString());
    		}
    		
    	}
    }

}
