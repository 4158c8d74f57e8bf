/*
 * Turns a downloaded book's pages.xml into the app-wide page list and reader object, then tells
 * the shelf screen whether the book can be opened. The constructor runs on the shelf activity's
 * thread: it shows the loading dialog, pins the screen orientation and binds the handler to that
 * thread. run parses the file on the worker thread, fills MyApp.pageList, and posts the
 * BookDisplay build back to the constructing thread, which then sends the status message to
 * handlerPreOpenBook. Outcomes arrive as a Bundle with a "status" flag plus either "book_code" or
 * "message".
 */
package com.prilano.thread;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;

import com.example.zoompage2.page.BookDisplay;
import com.example.zoompage2.page.PageInfo;
import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ThreadPreOpenBook extends Thread{
	
	private String TAG = ThreadPreOpenBook.class.getName();
	
	private myService service;
	/**
	 * Read by run to choose its branch: null means parse and build directly; otherwise element 0
	 * is a Boolean success flag and element 1 the failure text.
	 */
	private Object[] strResult = null;
	private MyApp myApp;
	
	// created on the constructing (UI) thread so posted work runs there
	private Handler handler = new Handler();
	private ShelfListView vShelfListView;
	
	/**
	 * Shared by every branch of run and the tasks it posts; each branch writes "status" and then
	 * either "book_code" or "message" before attaching it to a message.
	 */
	private Bundle bundle;
	
	/**
	 * Parsed page data, held only while run executes; the finally block empties its lists and
	 * drops it once the URLs have been copied into PageInfo objects.
	 */
	PagesXMLData dataXML;
	
	private String bookCode;

	private File pathFilePage;
	
	public ThreadPreOpenBook(ShelfListView vShelfListView,String vBookCode){
		this.vShelfListView = vShelfListView;
		
		this.bookCode = vBookCode;
		myApp = (MyApp)this.vShelfListView.getApplication();
		service = new myService(this.vShelfListView);
		bundle=new Bundle();
		
		// No separator is inserted between the storage root and the book code, so with book code
		// "B1" the path is the root string followed directly by "B1/pages.xml".
		pathFilePage = new File(Utils.getInternalStorage(MyApp.getAppContext()) + bookCode + "/pages.xml");
		
		// The dialog and orientation calls touch the activity, so they happen here on the
		// constructing thread rather than inside run.
		vShelfListView.showDialog(vShelfListView.DIALOG_LOADING);
		Display display=vShelfListView.getWindowManager().getDefaultDisplay();	
		// Locks rotation to the sensor variant of the current orientation: a width of 1280 and
		// height of 800 picks landscape, while equal sides pick portrait.
		if(display.getWidth()>display.getHeight()){			
			this.vShelfListView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);	
		}else{
			this.vShelfListView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);	
		}
	}
	
	@Override
	public void run() {
		// The thread was built without a Runnable, so super.run() has nothing to call.
		super.run();
		try {
			pathFilePage.exists();

			// With strResult null the file is parsed and the page list built without consulting
			// any server result.
			if (strResult == null) {

				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();

				XMLReader reader = parser.getXMLReader();
				// The handler collects per-page fdata, fmini, fpage and fsections lists plus a
				// page count while SAX streams the file.
				PagesXMLHandler pageXMLHandler = new PagesXMLHandler();
				reader.setContentHandler(pageXMLHandler);

				FileInputStream pageStream = new FileInputStream(pathFilePage);
				try {
					reader.parse(new InputSource(pageStream));
				} finally {
					pageStream.close();
				}
				dataXML = pageXMLHandler.getPagesXMLData();

				// Assigns a new list instead of clearing the old one, so a list already handed to
				// an earlier BookDisplay is left as it was.
				myApp.pageList = new ArrayList<PageInfo>(dataXML.getPageCount());

				// Page numbers start at 1, and each page gets two URLs built the same way from its
				// fdata and fmini entries: book "B1" with fdata "p1" gives URL_DOWNLOAD_BOOK +
				// "?pBook=B1&pBookPage=p1&pUser=" + the first entry of getUserAndDDcode +
				// "&pDevice=" + the device UUID. A list shorter than getPageCount throws and is
				// reported as a failure.
				for (int index = 0; index < dataXML.getPageCount(); index++) {
					myApp.pageList.add(new PageInfo(this.bookCode, (index + 1),
							myApp.URL_DOWNLOAD_BOOK + "?pBook=" + this.bookCode + "&pBookPage=" + dataXML.getFdata().get(index) + "&pUser="
									+ myApp.getUserAndDDcode().get(0)+ "&pDevice=" + Utils.getUUID(vShelfListView.getApplicationContext()),
							myApp.URL_DOWNLOAD_BOOK + "?pBook=" + this.bookCode + "&pBookPage=" + dataXML.getFmini().get(index) + "&pUser="
									+ myApp.getUserAndDDcode().get(0)+ "&pDevice=" + Utils.getUUID(vShelfListView.getApplicationContext())));
				}

				// BookDisplay is created on the constructing thread, and the success message is
				// sent only after it exists, so the receiver can rely on myApp.book being set.
				handler.post(new Runnable() {
					public void run() {
						myApp.book = new BookDisplay(vShelfListView.getApplicationContext(), myApp.pageList, 1);

						bundle.putBoolean("status", true);
						bundle.putString("book_code", bookCode);
						Message msg = vShelfListView.handlerPreOpenBook.obtainMessage();
						msg.setData(bundle);
						vShelfListView.handlerPreOpenBook.sendMessage(msg);
					}
				});

			} else if ((Boolean) strResult[0]) {

				// Repeats the null-result path, except that the list starts with default capacity.
				myApp.pageList = new ArrayList<PageInfo>();

				SAXParserFactory _factory = SAXParserFactory.newInstance();
				SAXParser _parser = _factory.newSAXParser();

				XMLReader _reader = _parser.getXMLReader();
				PagesXMLHandler _pageXMLHandler = new PagesXMLHandler();
				_reader.setContentHandler(_pageXMLHandler);

				FileInputStream _pageStream = new FileInputStream(pathFilePage);
				try {
					_reader.parse(new InputSource(_pageStream));
				} finally {
					_pageStream.close();
				}
				dataXML = _pageXMLHandler.getPagesXMLData();

				for (int index = 0; index < dataXML.getPageCount(); index++) {
					myApp.pageList.add(new PageInfo(this.bookCode, (index + 1),
							myApp.URL_DOWNLOAD_BOOK + "?pBook=" + this.bookCode + "&pBookPage=" + dataXML.getFdata().get(index) + "&pUser="
									+ myApp.getUserAndDDcode().get(0)+ "&pDevice=" + Utils.getUUID(vShelfListView.getApplicationContext()),
							myApp.URL_DOWNLOAD_BOOK + "?pBook=" + this.bookCode + "&pBookPage=" + dataXML.getFmini().get(index) + "&pUser="
									+ myApp.getUserAndDDcode().get(0)+ "&pDevice=" + Utils.getUUID(vShelfListView.getApplicationContext())));
				}

				handler.post(new Runnable() {
					public void run() {
						myApp.book = new BookDisplay(vShelfListView.getApplicationContext(), myApp.pageList, 1);

						bundle.putBoolean("status", true);
						bundle.putString("book_code", bookCode);
						Message msg = vShelfListView.handlerPreOpenBook.obtainMessage();
						msg.setData(bundle);
						vShelfListView.handlerPreOpenBook.sendMessage(msg);

						return;
					};
				});

			} else {
				// A false flag in strResult[0] is passed on with the text from strResult[1], and
				// nothing is parsed.
				bundle.putBoolean("status", false);
				bundle.putString("message", (String) strResult[1]);
				Message msg = vShelfListView.handlerPreOpenBook.obtainMessage();
				msg.setData(bundle);
				vShelfListView.handlerPreOpenBook.sendMessage(msg);
				return;
			}
		} catch (Exception e) {
			// Any failure while parsing or building URLs is logged and sent straight from this
			// worker thread as status false with the exception text.
			Logger.appendLog(vShelfListView.getApplicationContext(), TAG + " : " + e.toString());
			bundle.putBoolean("status", false);
			bundle.putString("message", e.toString());
			Message msg = vShelfListView.handlerPreOpenBook.obtainMessage();
			msg.setData(bundle);
			vShelfListView.handlerPreOpenBook.sendMessage(msg);
			return;
		} finally{
			// This can run before the posted task executes; that task reads only myApp.pageList
			// and bookCode, so emptying dataXML here does not affect it.
			if(dataXML != null){
				  dataXML.getFdata().clear();
				  dataXML.getFmini().clear();
				  dataXML.getFpage().clear();
				  dataXML.getFsections().clear();
				  dataXML.setPageCount(0);
			  }
			  dataXML=null;
		}
	}
	
	
	/**
	 * Alternative loader using DOM: reads every Table2 element, takes its first fdata and fmini
	 * text for the two URLs and numbers pages from 1. Thread.start calls run, so this method runs
	 * only when a caller invokes it directly.
	 */
	public void run2() {
		
		super.run();
		
		try {
			  
			  // The check only logs; a missing file still fails in parse and is reported through
			  // the catch.
			  if (pathFilePage.exists()) {
				   Log.e(getName(), "have");
			  }
			  
			  myApp.pageList = new ArrayList<PageInfo>();

	          DocumentBuilderFactory dbFactory 
	             = DocumentBuilderFactory.newInstance();
	          DocumentBuilder dBuilder = 
	        		  dbFactory.newDocumentBuilder();
	          Document doc = dBuilder.parse(pathFilePage);
	          
	          doc.getDocumentElement().normalize();
	          
	          Node nNode;
	          Element eElement;
	          
	          NodeList nList = doc.getElementsByTagName("Table1");
	          
	          // NodeList.item returns null when no Table1 exists, so the type check below throws
	          // and the load ends in a failure message.
	          nNode = nList.item(0);
	          
	          if (nNode.getNodeType() == Node.ELEMENT_NODE) {
	             	 eElement = (Element) nNode;
	          }
	             	
	          nList =  doc.getElementsByTagName("Table2");
	          
	          for (int index = 0; index < nList.getLength(); index++) {
	        	 
	             nNode = nList.item(index);
	                
	             if (nNode.getNodeType() == Node.ELEMENT_NODE) {
	                 
	                final Element eElement2 = (Element) nNode;
	                 
	                 // A Table2 element without an fdata or fmini child makes item(0) null and
	                 // throws, so the whole load is reported as failed instead of the page being
	                 // skipped.
	                 myApp.pageList.add(
	                     new PageInfo(
	                    		 this.bookCode, 
	                    		 (index + 1), 
	                    		 myApp.URL_DOWNLOAD_BOOK + "?pBook=" + this.bookCode + "&pBookPage=" + eElement2.getElementsByTagName("fdata").item(0).getTextContent() + "&pUser=" + myApp.getUserAndDDcode().get(0) + "&pDevice=" + Utils.getUUID(vShelfListView.getApplicationContext()),
	                    		 myApp.URL_DOWNLOAD_BOOK + "?pBook=" + this.bookCode + "&pBookPage=" + eElement2.getElementsByTagName("fmini").item(0).getTextContent() + "&pUser=" + myApp.getUserAndDDcode().get(0) + "&pDevice=" + Utils.getUUID(vShelfListView.getApplicationContext()))
	                     );
	             	
	                 }//end if         	
	          }//end for
			  
				// Only the BookDisplay construction is posted; the success message below is sent
				// from this worker thread after a 200 ms pause, not from inside the posted task.
				handler.post(new Runnable() {
			    	public void run() {
						 myApp.book = new BookDisplay(vShelfListView.getApplicationContext(),myApp.pageList,1);
			    	}
		    	});

				Thread.sleep(200);
				
	        	Message msg = vShelfListView.handlerPreOpenBook.obtainMessage();
	        	
	        	bundle.putBoolean("status", true);
	        	bundle.putString("book_code", bookCode);
	      
				msg.setData(bundle);        
				vShelfListView.handlerPreOpenBook.sendMessage(msg);
	          
        } catch (Exception e) {
                Logger.appendLog(vShelfListView.getApplicationContext(), TAG + " : " + e.toString());

		        bundle.putBoolean("status", false);
				bundle.putString("message", e.toString());
				Message msg = vShelfListView.handlerPreOpenBook.obtainMessage();
				msg.setData(bundle);        
				vShelfListView.handlerPreOpenBook.sendMessage(msg);
				
				return;
		}
		
	}
		  
}
