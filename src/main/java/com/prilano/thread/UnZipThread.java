/*
 * Extracts a downloaded book archive into the book's folder on a worker thread and reports the
 * result to the shelf screen. The archive is pathFileBMO + "/" + bookId + ".bmo.download", and its
 * entries go under pathFileBMO + "/" + bookId. The constructor shows the loading dialog on the
 * activity's thread; run sends one message to vHandlerParserPagesXML3 with "status" and "message",
 * plus "book_code" on success.
 */
package com.prilano.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipThread extends Thread{
	private String TAG = UnZipThread.class.getName();
	
	private myService vMyService;
	private Object[] strResult = null;
	private MyApp vMyApp;
	private Context vContext;
	private String vPath;
	
	private Handler handler = new Handler();
	private ShelfListView vShelfListView;
	
	private Bundle vBundle;
	
	private PagesXMLData vDataXML;
	
	private String vBookId;

	private File pathFilePage;
	
	public UnZipThread(ShelfListView vShelfListView,String vBookId){
		this.vShelfListView = vShelfListView;
		
		this.vMyApp = (MyApp)this.vShelfListView.getApplication();
		this.vBookId = vBookId;
		
		this.vContext = vShelfListView.getApplicationContext();
		
		vBundle = new Bundle();
		
		vMyService = new myService(vContext);
	
		// Point at the extracted book folder and the pages.xml inside it.
		vPath = vMyApp.getPathFileBMO()+ "/" + vBookId;
		pathFilePage = new File(vPath+"/pages.xml");
		
		vShelfListView.showDialog(vShelfListView.DIALOG_LOADING);
	}
	
	@Override
	public void run() {
		super.run();
		ZipInputStream inputStream = null;
		try {				
			String bookCode=vBookId;
			String filePath=vMyApp.getPathFileBMO();
			inputStream = new ZipInputStream(
					new FileInputStream(filePath + "/" + bookCode+".bmo.download"));
			
			ZipEntry zipEntry = null;

			// The same 2048-byte buffer serves every entry; read returns -1 at the end of the
			// current entry, not of the archive, so the inner loop copies exactly one entry.
			byte[] buffer = new byte[2048];
			File objFolderRoot = new File(filePath + "/" + bookCode);
			if (!objFolderRoot.exists()) {
				objFolderRoot.mkdirs();
			}

			// A folder entry makes its folder and a file entry its parent folders. An entry that
			// fails to extract stops the extraction, which is then reported as failed.
			while ((zipEntry = inputStream.getNextEntry()) != null) {

				Log.e(TAG, "Unzipping: " + zipEntry.getName());

				BufferedOutputStream bufferOutputStream = null;
				try {
					File entryFile = new File(objFolderRoot + "/" + zipEntry.getName());
					// skip entries that would be written outside the target folder
					if (!entryFile.getCanonicalPath().startsWith(objFolderRoot.getCanonicalPath() + File.separator)) {
						continue;
					}
					if (zipEntry.isDirectory()) {
						entryFile.mkdirs();
						continue;
					}
					entryFile.getParentFile().mkdirs();
					FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
					
					bufferOutputStream = new BufferedOutputStream(fileOutputStream, 2048);
					int size = 0;
					while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
						bufferOutputStream.write(buffer, 0, size);
					}

					bufferOutputStream.flush();
					// Closing here releases the file before the next entry; on an exception the
					// catch closes it instead and rethrows to the outer handler.
					bufferOutputStream.close();
				} catch (Exception ex) {
					Logger.appendLog(vShelfListView, ex.toString());
					Utils.close(bufferOutputStream);
					throw ex;
				}
			}
			
			// If an exception happens before this line, the archive is kept and the failure is
			// reported.
			inputStream.close();
			
			// Reached only after all entries were read; on the failure path, files already
			// extracted are left in the book folder.
			if (new File(filePath + "/" + bookCode + ".bmo.download").exists()) {
				Utils.deleteDirectory(new File(filePath + "/" + bookCode + ".bmo.download"));
			}
			vBundle.putBoolean("status", true);
			vBundle.putString("book_code", vBookId);
			vBundle.putString("message", "");
			Message msg = vShelfListView.vHandlerParserPagesXML3.obtainMessage();
			msg.setData(vBundle);
			vShelfListView.vHandlerParserPagesXML3.sendMessage(msg);
			
			return;
        } catch (Exception e) {
        	// inputStream is still null here when opening the archive failed.
        	Utils.close(inputStream);
        	vBundle.putBoolean("status", false);
        	vBundle.putString("message", e.toString());
			Message msg = vShelfListView.vHandlerParserPagesXML3.obtainMessage();
			msg.setData(vBundle);        
			vShelfListView.vHandlerParserPagesXML3.sendMessage(msg);
        	return;
		}
	}
	
}
