package com.prilano.thread;

import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.prilano.globalvars.MyApp;
import com.prilano.reader.PreReader;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PreReaderThread extends Thread{
	
	private String TAG = PreReaderThread.class.getName();
	
	private MyApp vMyApp;
	private String vBookCode;
	private String vURL;
	volatile Boolean vStop = false;
	private PreReader vPreReader;
	final Handler vHandler = new Handler();
	private ProgressBar vProgressBar;
	
	public PreReaderThread(PreReader vPR,String pBookCode, String pURL, ProgressBar pBar){
		super("PreReaderThread");
		try{
			vPreReader = vPR;
			vMyApp = (MyApp) vPreReader.getApplication();
			vBookCode = pBookCode;
			vURL = pURL;
			vProgressBar = pBar;
		}
		catch(Exception e){
			Logger.appendLog(vPreReader.getApplicationContext(), TAG + " : " + e.toString());
		}
	}
	
	public void stop(Boolean status){
		vStop = status;
	}
	
	public void run() {
		 super.run();
		 
		 InputStream is = null;
		 OutputStream os = null;
		 try {			
				   URL url = new URL(vURL);
			  	   URLConnection connection = url.openConnection();
			  	   
			  	   // Asking for the range from byte 0 fetches the whole file; the same header is
			  	   // set twice.
			  	   connection.setRequestProperty("Range", "bytes=" + 0 + "-");
			  	   connection.setDoInput(true);
			  	   connection.setDoOutput(true);
			       connection.setRequestProperty("Range", "bytes=" + 0 + "-");
			       connection.setConnectTimeout(2000);
			       connection.connect();
			  	   // getting or place file size that we downloading.
			  	   int lenghtOfFile = connection.getContentLength();
			  	   Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
			  	   
			  	   // ตรวจสอบขนาดของเนื้อหา
			  	   if (lenghtOfFile == -1){
			  		   
			  		   // When the length is unknown (-1), connect() is called again, but
			  		   // lenghtOfFile stays -1. The progress below then comes out negative, so the
			  		   // end of the download is reported after the loop.
			  		   connection.connect();
			  	   }
			  	   
			  	 	// Create an input stream to read from the url connection.
			  	   is = new BufferedInputStream(url.openStream());
			  	   
			  	 	// Create an output stream to write data to destination file.
			      os = new FileOutputStream(vMyApp.getPathFileBMO()+"/"+ vBookCode +".bmo.download");
			  	
			      // Create a buffer of bytes to be used while transferring data.
			  	  byte data[] = new byte[1024];
			  	  // The total is a long, so downloadTotal*100 does not overflow on large files.
			  	  long downloadTotal = 0;
			  	  int count, cerrentProgress = 0;
			  	  // Write the data of the file to the file output stream 
			  	  //until the transfer is complete.
			  	  while ((count = is.read(data)) != -1){
			  		
			  	    // stop process if requested.
			  		if (vStop) 
			  			break;

			  		downloadTotal = downloadTotal + count;

			  		// write to file.
			  		os.write(data, 0, count);

			  		// Calculate the progress and update progress bar.
			  		int progress_temp = (int) (downloadTotal * 100 / lenghtOfFile);
			  		Log.e("Progress ",""+ (downloadTotal * 100 / lenghtOfFile));
			  		// If current progrss point change
			  		if (progress_temp >= 0 && progress_temp <= 100 && progress_temp > cerrentProgress){
			  			
			  			cerrentProgress = progress_temp;
			  			ProgressDisplayer progressDisplayer = new ProgressDisplayer(true, cerrentProgress,"");
						vHandler.post(progressDisplayer);	
						
			  		}

			  	  }
			  	  // Flush the outputstream to complete the transfer.
			  	  os.flush();
			  	  // Close the outputstream.
			  	  os.close();
			  	  // Close the inputstream
			  	  is.close();
			  	  
			  	  if (!vStop && lenghtOfFile <= 0)
			  		  vHandler.post(new ProgressDisplayer(true, 100, ""));
			  	  	  
			  	  // A stopped download sends the failure message and deletes the partial .download
			  	  // file.
			  	  if (vStop) 
			  	  {
			  		  ProgressDisplayer progressDisplayer = new ProgressDisplayer(false, -1,"");
					  vHandler.post(progressDisplayer);	
			  		  
			  		  if ((new File(vMyApp.getPathFileBMO()+"/"+ vBookCode +".bmo.download")).exists()){
			  			
			  			 Utils.deleteDirectory(new File(vMyApp.getPathFileBMO()+"/"+ vBookCode +".bmo.download"));
			  		  }
			  	  }
		 }
		 catch(final Exception e){
			 	Utils.close(os, is);
			 	
			 	ProgressDisplayer progressDisplayer = new ProgressDisplayer(false, -1,e.toString());
				vHandler.post(progressDisplayer);	
				
				if ((new File(vMyApp.getPathFileBMO()+"/"+ vBookCode +".bmo.download")).exists()){
		  			
		  			Utils.deleteDirectory(new File(vMyApp.getPathFileBMO()+"/"+ vBookCode +".bmo.download"));
		  		  }
		 }
	}
		
	class ProgressDisplayer implements Runnable{
		Boolean vStatus;
		int vValue;		
		String vMessage;
		
		public ProgressDisplayer(Boolean pStatus,int pValue,String pMessage) {
			
			this.vStatus = pStatus;
			this.vValue = pValue;
			this.vMessage = pMessage;
		}
		
		@Override
		public void run() {
			
			try{
				if(vStatus){
					
					// Reaching 100 starts the unzip step, so it runs only once the whole download
					// has been reported.
					if (vValue <= 99)
						vProgressBar.setProgress(vValue);
					else
					{						
						 UnZipThread2 vu = new UnZipThread2(vPreReader, vBookCode);
						 vu.start();
					}
				}
				else{	
					vPreReader.onShowMessage(vMessage);										
				}
			}
			catch(Exception e){
				
				Log.e(TAG,e.toString());
				vPreReader.onShowMessage("");
			}
		}
	}
}
