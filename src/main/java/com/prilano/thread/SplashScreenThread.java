/*
 * Loads the server URLs into MyApp at startup and reports whether a saved user exists. Config
 * comes from the local config table when it has rows, otherwise from the service; the user table
 * is checked only when config was obtained. The result goes to the splash screen's
 * vHandlerSplashScreen handler as status and message, with status true only when a user row
 * exists.
 */
package com.prilano.thread;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.intro.SplashScreen;
import com.prilano.services.myService;
import com.prilano.utils.Utils;

public class SplashScreenThread extends Thread {
	
	private String TAG = SplashScreenThread.class.getName();	
	
	private Object[] result;
	private MyApp cmyapp;
	private myService service;
	private Database database = null;
	private SplashScreen vSplashScreen; 
	private Bundle bundle;	
	Boolean flag=false;
	
	public SplashScreenThread(SplashScreen vSS) {
		 
		setName("SplashScreen Thread");
		
		vSplashScreen = vSS;
		
		cmyapp=(MyApp)vSplashScreen.getApplication();	
		
		service=new myService(vSplashScreen);		
		
		// The database is opened here and closed in run's finally block, before the result message
		// is sent.
		database=new Database(vSplashScreen).open();
		
		bundle=new Bundle();
	}
	
	public void run() {
		
		 super.run();
		   
		 try{
			 			 			 
			  // Database calls return an array whose first element is a success flag and whose
			  // second is a Cursor.
			  result = database.onFetchConfig();
			  
			  if((Boolean)result[0]){
					
					Cursor c = (Cursor)result[1];
					if(c.getCount()==0){		
						
						result = service.onGetConfig();
						if((Boolean)result[0]){
							
							// The service returns a String array; entries 1 to 5 are the five
							// URLs, and entry 0 is not read here.
							String URL_DRM = ((String[])result[1])[1];
							String URL_MOBLILE_MYLIBRARY = ((String[])result[1])[2];
							String URL_MOBLILE_STORE = ((String[])result[1])[3];
							String URL_DOWNLOAD_BOOK = ((String[])result[1])[4];
							String URL_ATTACH_FILE = ((String[])result[1])[5];											
							
							cmyapp.URL_DRM = URL_DRM;
							cmyapp.URL_MOBLILE_MYLIBRARY = URL_MOBLILE_MYLIBRARY;
							cmyapp.URL_MOBLILE_STORE = URL_MOBLILE_STORE;											
							cmyapp.URL_DOWNLOAD_BOOK = URL_DOWNLOAD_BOOK; 
							cmyapp.URL_ATTACH_FILE = URL_ATTACH_FILE;																					
							
							flag=true;
						}else{
							flag=false;
						}
																			
					}else{
						
						// The cached values are used even when online, and flag is set true below
						// whether or not moveToFirst finds a row.
						if (c.moveToFirst()){
								
							 if (Utils.isOnline(vSplashScreen))
								 result=service.onGetConfig();																							
							String URL_DRM=c.getString(c.getColumnIndex("_drm_url"));
							
							String URL_MOBLILE_MYLIBRARY = c.getString(c.getColumnIndex("_url_mobile_mylibrary"));
							String URL_MOBLILE_STORE = c.getString(c.getColumnIndex("_url_mobile_store"));
							String URL_DOWNLOAD_BOOK = c.getString(c.getColumnIndex("_url_download_book"));
							String URL_ATTACH_FILE = c.getString(c.getColumnIndex("_url_attach_file"));

							cmyapp.URL_DRM = URL_DRM;
							
							cmyapp.URL_MOBLILE_MYLIBRARY = URL_MOBLILE_MYLIBRARY;
							cmyapp.URL_MOBLILE_STORE = URL_MOBLILE_STORE;											
							cmyapp.URL_DOWNLOAD_BOOK = URL_DOWNLOAD_BOOK; 
							cmyapp.URL_ATTACH_FILE = URL_ATTACH_FILE;	
									
						}
						
						flag=true;						
					}
					c.close();
							

					if(flag){
						
						result=database.onFetchUser();
						if((Boolean)result[0])
						{
							Cursor cu = (Cursor)result[1];
							// Status true needs at least one row in the user table; an empty
							// table, a failed fetch or missing config all give status false with
							// an empty message.
							if(cu.getCount()>0){	
								
								bundle.putBoolean("status", true);
								bundle.putString("message", "");
							}
							else{									
								
								bundle.putBoolean("status", false);
								bundle.putString("message", "");
							}											
							cu.close();
						}
						else
						{			
							bundle.putBoolean("status", false);
							bundle.putString("message", "");											
						}
					}
					else
					{
						bundle.putBoolean("status", false);
						bundle.putString("message", "");
					}
			  }
			  else
			  {
				   bundle.putBoolean("status", false);
				   // Only this path and the exception path carry a non-empty message.
				   bundle.putString("message", "error : get database fetch config");
			  }	
		}
		catch(final Exception e){
			
		   bundle.putBoolean("status", false);
		   bundle.putString("message", e.toString());
		}
		finally
		{			 
			database.close();
		}

		/* Send completion object to the original UI thread*/
	    Message msg = vSplashScreen.vHandlerSplashScreen.obtainMessage();
	    msg.setData(bundle);	
	    vSplashScreen.vHandlerSplashScreen.sendMessage(msg);
	}
}
