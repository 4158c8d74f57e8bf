/*
 * Builds the in-memory model of one book on a worker thread. It fetches pages.xml from the service
 * if the book folder lacks it, parses it with PagesXMLHandler, and adds a PageInfo for each page
 * to the shared MyApp page list, with full and mini download URLs. Each page's sections file is
 * then read line by line to add auto-play media notes and GOTO links to per-page lists in MyApp.
 * The outcome goes to the shelf screen's vHandlerParserPagesXML handler as a Bundle with status
 * and message, plus book_code on success.
 */
package com.prilano.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.example.zoompage2.page.BookDisplay;
import com.example.zoompage2.page.PageInfo;
import com.example.zoompage2.pageitem.LinkItem;
import com.example.zoompage2.pageitem.NoteItem;
import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.utils.Utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParserPagesXMLThread extends Thread{
	
	private String TAG = ParserPagesXMLThread.class.getName();
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so the success
	 * work posted in run executes there and not on the worker thread; construction therefore needs
	 * a thread with a Looper.
	 */
	private Handler handler = new Handler();
	
	private Object[] _strResult = null;
	private Context vContext;
	private ShelfListView vMyShelf;
	private Bundle vBundle;
	private myService vMyService;
	private MyApp vMyApp;
	private String vBookCode;
	private String vPath;
	private PagesXMLData vDataXML;
	private File pathFilePage;
	
	public ParserPagesXMLThread(ShelfListView mMyShelf, String pBookCode) {
		
		vMyShelf = mMyShelf;
		
		vContext = vMyShelf.getApplicationContext();
		
		vMyApp = (MyApp) vContext.getApplicationContext();
		
		vBookCode = pBookCode;
	
		vMyService = new myService(vContext);
		
		vBundle = new Bundle();
	
		vPath = vMyApp.getPathFileBMO() + "/" + vBookCode;
		pathFilePage =  new File(vPath +  "/pages.xml");
	
		vMyShelf.showDialog(vMyShelf.DIALOG_LOADING);
	}
	
	public void run() {
		
		 super.run();
		 
		try {
			
			// Clearing first means a failed parse leaves no pages or book from a previously opened
			// book.
			vMyApp.pageList.clear();
			vMyApp.book = null;
			
			 //ดาวน์โหลดไฟล์ page.xml
			if (!pathFilePage.exists()){		 
				// The file is only downloaded when missing; if the download does not produce it,
				// the FileInputStream below throws and the outer catch reports status false.
				_strResult = vMyService.onGetBookStructure(
						vMyApp.getUserAndDDcode().get(0),
						vBookCode,
						vPath, "pages.xml");
			}
			
			 //Parser file pages.xml 
			
			 SAXParserFactory saxPF = SAXParserFactory.newInstance();  // สร้างออปเจ็ค Factory 
		     SAXParser saxParser = saxPF.newSAXParser();               // สร้าง Parser      
		     XMLReader xmlReader = saxParser.getXMLReader();     
		     // Turning off both external entity features keeps the parser from loading resources
		     // that the XML refers to.
		     xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		     xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		     
		     PagesXMLHandler xmlHandler = new PagesXMLHandler();  
		  	 xmlReader.setContentHandler(xmlHandler);
		  	 
		 	 FileInputStream pageStream = new FileInputStream(pathFilePage);
		  	 InputSource pageSource = new InputSource(pageStream); // ข้อมูล xml ที่ get มาจาก server			 
		 	 try {
		 		 xmlReader.parse(pageSource);
		 	 } finally {
		 		 pageStream.close();
		 	 }
			  
		 	 vDataXML = xmlHandler.getPagesXMLData();		 
		      
		     // ตรวจสอบ Array list notes links
		     vMyApp.links.clear();
		     vMyApp.notes.clear();
		      
		     // The bound is inclusive, so pageCount + 1 lists are made and page numbers
		     // 1..pageCount index them directly; for pageCount 3, lists 0..3 exist and slot 0
		     // stays empty.
		     for (int i = 0;i <= vDataXML.getPageCount(); i ++ ){
		    	 vMyApp.notes.add(new ArrayList<NoteItem>());
				 vMyApp.links.add(new ArrayList<LinkItem>());		    	    	 
		     }
		     
		     List<String> _list = vMyApp.getUserAndDDcode();
		     
		     // The fdata, fmini and fsections lists must hold at least pageCount entries, or
		     // get(i) throws and the whole book fails.
		     for(int i = 0;i < vDataXML.getPageCount();i ++){		    	 
				 vMyApp.pageList.add(new PageInfo(
						 vBookCode,
						 i+1,
						 vMyApp.URL_DOWNLOAD_BOOK +
						 "?pBook=" + vBookCode + "&pBookPage=" + vDataXML.getFdata().get(i) + "&pUser=" + _list.get(0) + "&pDevice=" + Utils.getUUID(vContext),
						 vMyApp.URL_DOWNLOAD_BOOK +
						 "?pBook=" + vBookCode + "&pBookPage=" + vDataXML.getFmini().get(i) + "&pUser=" + _list.get(0) + "&pDevice=" + Utils.getUUID(vContext)));
		    	
				 List<String> arrID = new ArrayList<String>();
				 
				 /* Parser sections file */				
				 try{
				  				 			  
					 //Get file sections
					 File bookDir = new File(vMyApp.getPathFileBMO() + "/" + vBookCode);
					 // Per-page errors, such as a missing or rejected sections file, are caught
					 // below, so that page simply gets no notes or links.
					 File file = resolveInBookDir(bookDir, vDataXML.getFsections().get(i));
					 
					 //Read file sections
					 FileInputStream secStream = new FileInputStream(file);
					 
					 // An empty file is skipped.
					 try {
					 if (file.length() >  0){
					 
					 DataInputStream in = new DataInputStream(secStream);
					 BufferedReader br = new BufferedReader(new InputStreamReader(in));					 
					 String line1 = "";					 
					 
					 // Read line by line
					 while ((line1 = br.readLine()) != null) 
					 {
						 System.out.println(line1);
						 
						 // Split data | key, value							 
						 String secLine1[] = line1.split("\\t");						 
						 // A line without a tab makes secLine1[1] throw, which ends the reading of
						 // this page's file through the per-page catch.
						 String key = secLine1[0],
								value = secLine1[1];
						 
						 String[] tagKey = key.split(":");
						 String[] tagValue = value.split("#");
								
						 String strLoopID = "", 
								strTan = "";
								
								// Check size string
							String moveID;
							
							 // The key must have at least three colon-separated parts; the third
							 // picks the item kind and the second is the id. Example: key
							 // 12:7:GOTO gives strTan GOTO, moveID 12 and strLoopID 7.
							 if (tagKey.length >= 3)
							 {
								 strTan = tagKey[2] != "" ? tagKey[2] : "";
								
								 Log.e(TAG,strTan);
								
								 
								 //Set id 1 and 2
								 if (!strTan.equalsIgnoreCase("GOTO")){
									 
									 strLoopID =  tagKey[1] != "" ? tagKey[1] : ""; 																					 
								 }
								 else{
									 // substring(0, 2) and parseInt need the first part to start
									 // with two digits, or the exception ends this page's file
									 // through the per-page catch.
									 moveID = tagKey[0] != "" ? tagKey[0].substring(0, 2) : ""; ;
									 int id = Integer.parseInt(moveID);
									 strLoopID =  tagKey[1] != "" ? tagKey[1] : "";						 
								 }
								 										 
							 }
							 else{
								 strTan = null; 
								 strLoopID = null;
							 }
							 
							 
							// These parts are read before the null-tan check, so every line, even
							// one that is skipped, needs at least four '#' parts in its value.
							String pos = tagValue[0], 
								   size = tagValue[1], 
								   color = tagValue[2], 
								   type = tagValue[3];
							
							
							//Cut string pos 
							
							String[] p = pos.split(",");
							float x, y;
							
							// Cut string size 
							String[] s = size.split(",");
							float w, h;
							
							// Cut string color
							String[] c = color.split(",");
							
		
							//TAN
								if (strTan == null){								
									continue;
								}
												
								 
								if (strTan.equalsIgnoreCase("AUTOPLAY") || strTan.equalsIgnoreCase("PLAYFLASH")){
									
									 // Create item audio | video auto play	
									 try {
										 ArrayList<NoteItem> listNote = vMyApp.notes.get(i+1);
										 x = Integer.parseInt(p[0]);
										 y = Integer.parseInt(p[1]);
										 String[] arrStrID = strLoopID.split("\\|");
										 // Only the first '|'-separated id names the media file;
										 // for strLoopID 3|4 the file is tcontents.3.fdata in the
										 // book folder.
										 Bitmap thumb = ThumbnailUtils.createVideoThumbnail(vMyApp.getPathFileBMO() +"/"+ vBookCode + "/tcontents." + arrStrID[0] + ".fdata", MediaStore.Images.Thumbnails.MINI_KIND);
										 
										 // A file from which no video thumbnail can be made is
										 // treated as audio.
										 if (thumb == null)
											 listNote.add(new NoteItem(i + 1, x, 
													y, "voice_auto", strLoopID));										 
										 else
											 listNote.add(new NoteItem(i + 1, x, 
												y, "video_auto", strLoopID));										 											
									}
									catch (Exception e) {	
										Log.e(TAG,e.toString());
									}									
								}						
								else if (strTan.equalsIgnoreCase("GOTO")){
									 try {
										ArrayList<LinkItem> listLink = vMyApp.links.get(i+1);
										// Example: value 100,200#50,40#0,0,0#1 gives a link at x
										// 100, y 200, 50 wide and 40 high, with strLoopID parsed
										// as its integer argument; a bad item is logged and
										// skipped.
										x = Integer.parseInt(p[0]);
										y = Integer.parseInt(p[1]);
										w = Integer.parseInt(s[0]);
										h = Integer.parseInt(s[1]);
										listLink.add(new LinkItem(x, 
												y,
												w,
												h,
												 Integer.parseInt(strLoopID),
												 i + 1,"index"));												
									} 
									catch (Exception e) {	
										Log.e(TAG,e.toString());
									}							
								}					
							}
					 }					 			  
					 } finally {
						 secStream.close();
					 }
					}
					
					catch (Exception e){
						 
						 Log.e(TAG,e.toString());					 
					}
				}
			 				 				 
			 // Posted to the constructing thread's Looper, so BookDisplay is built and the success
			 // message sent there, after all pages are in pageList.
			 handler.post(new Runnable() {
				
				@Override
				public void run() {
					
		    	    vMyApp.book = new BookDisplay(vMyShelf.getApplicationContext(), 
		    			vMyApp.pageList, 1);
		    	    
		    		vBundle.putBoolean("status", true);
			    	vBundle.putString("book_code", vBookCode);
					vBundle.putString("message", "");
					Message msg = vMyShelf.vHandlerParserPagesXML.obtainMessage();
					msg.setData(vBundle);	
					vMyShelf.vHandlerParserPagesXML.sendMessage(msg);
				}
			 });
		}
		catch(Exception e){
			
			// On failure the message is sent straight from the worker thread, with no book_code in
			// the Bundle.
			vBundle.putBoolean("status", false);
			vBundle.putString("message", e.toString());
			Message msg = vMyShelf.vHandlerParserPagesXML.obtainMessage();
			msg.setData(vBundle);	
			vMyShelf.vHandlerParserPagesXML.sendMessage(msg);
		}
	}
	
	/**
	 * Resolves a file name inside the book folder using canonical paths, so '..' segments and
	 * symbolic links are followed before the check.
	 */
	private static File resolveInBookDir(File bookDir, String name) throws IOException {
		File baseDir = bookDir.getCanonicalFile();
		File target = new File(baseDir, name).getCanonicalFile();
		// The trailing separator keeps a sibling folder from passing: with base /books/B1, the
		// path /books/B12/s passes a plain prefix test but fails this one; the folder itself is
		// also rejected.
		if (!target.getPath().startsWith(baseDir.getPath() + File.separator)) {
			throw new IOException("Invalid sections file name: " + name);
		}
		return target;
	}
}
