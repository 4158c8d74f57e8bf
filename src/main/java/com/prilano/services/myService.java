/*
 * Sends the app's account, book-list and configuration requests to remote services and mirrors
 * their results in the local Database. SOAP calls are built as a SoapObject plus an action string
 * and run by myServiceProcess, and the reply XML is parsed with DOM or SAX. The other calls use
 * Apache HttpClient, or HttpURLConnection for the file download, and mostly read JSON replies from
 * paths under MyApp.URL_DRM. Every call blocks the calling thread until its exchange ends. Most
 * methods report through the single mResult array held by the instance: slot 0 is the success flag
 * and slot 1 carries the reply, a server message or the exception text, and only these two slots
 * are ever written.
 */
package com.prilano.services;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import com.prilano.configs.myConfig;
import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.handler.GetMyBookHandler;
import com.prilano.items.GetMyBookData;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * One instance keeps per-call state in its fields: the current SOAP request and action, and the
 * result array. Calls on the same instance must therefore not overlap, and each call's returned
 * array is overwritten by the next call.
 */
public class myService {
	
	/**
	 * Runs a built SoapObject against the given action. The callers here read slot 0 as a Boolean
	 * success flag. When that flag is true they read slot 1 as the reply XML text, and when it is
	 * false they pass slot 1 on unchanged as the error.
	 */
	private myServiceProcess mMyServiceProcess;
	private Context _context;
	/**
	 * Every SOAP method overwrites these just before it builds mRequest. SOAP_ACTION is the value
	 * handed to process together with the request.
	 */
	private String NAMESPACE,METHOD_NAME,SOAP_ACTION;
	/**
	 * Each SOAP method rebuilds this from scratch, so properties never carry over from an earlier
	 * call.
	 */
	private SoapObject mRequest;
	private String TAG = myService.class.getName();
	
	// ############ result array ##############
	
	private Object[] mResult = new Object[3];
	
	// ############ result array ##############
	
    private MyApp cmyapp;
	
	/**
	 * Exceptions here are swallowed. If the application context is not a MyApp, the cast fails
	 * after mMyServiceProcess is already set. SOAP methods then still work, while the URL_DRM
	 * methods fail inside their own catch and report the exception text.
	 */
	public myService(Context mContext) {
		try {
			_context = mContext;
			mMyServiceProcess = new myServiceProcess();
			
			cmyapp = (MyApp) _context.getApplicationContext();
		} catch (Exception e) {
		}
		
	}
	
	//############################   On Method   ##################################
	
	public Object[] onGetMyBook_(String pUser,String pDdcode,String pDeviceId){
		// Fetches the user's book list over SOAP and reconciles it with the books already stored
		// for that user, rather than replacing them. Stored codes are collected first. Each code
		// in the reply that is already stored is struck off that list, each new code is inserted,
		// and whatever remains on the list is hidden. Example: stored A, B, C and reply B, D give
		// D inserted and A and C hidden, with B untouched. On success slot 1 holds the raw reply
		// XML.
		Database mDatabase = null;
		try {
			SOAP_ACTION = "http://vendor.example/webservices/aGetMyBooks";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aGetMyBooks";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		mRequest.addProperty("pDdcode", pDdcode);
    		mRequest.addProperty("pDeviceId", pDeviceId);
    		
    		// process performs the network exchange. The database is opened only after it
    		// succeeds, so a failed call never touches storage.
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
			Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){
				
				// Opened here and closed in the finally block, which also runs on each early
				// return below.
				mDatabase = new Database(_context).open();
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				// The reply text is turned into bytes with the platform's default charset and
				// parsed into a DOM tree. A malformed reply throws and is reported through the
				// outer catch.
				Document doc = dBuilder.parse(new ByteArrayInputStream(((String) mParseResult[1]).getBytes()));
				doc.getDocumentElement().normalize();
					
				// Only the first response element and the first ebookqty element are read, and
				// only to print fDdcode and fqty. If either element or its child is missing,
				// item(0) yields null and the resulting exception fails the whole call before any
				// storage change.
				NodeList nList_response_1 = doc.getElementsByTagName("response");
					
				System.out.println("---------------------------->" + nList_response_1.getLength());
					
				Node nNode = nList_response_1.item(0);
				System.out.println("\nCurrent Element :" + nNode.getNodeName());
					
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
						
					System.out.println("fDdcode : " + eElement.getElementsByTagName("fDdcode").item(0).getTextContent());	
				}
				
				NodeList nList_response_2 = doc.getElementsByTagName("ebookqty");
					
				System.out.println("---------------------------->" + nList_response_2.getLength());
					
				Node nNode_2 = nList_response_2.item(0);
				System.out.println("\nCurrent Element :" + nNode_2.getNodeName());
				
				if (nNode_2.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode_2;
						
					System.out.println("qty : " + eElement.getElementsByTagName("fqty").item(0).getTextContent());
				}
				
				//#################### Database Statement ##############################
				
					ArrayList<String> mBookID = new ArrayList<String>();
					
					// Calls onFetchBook with a null second argument. Slot 0 of its result is the
					// success flag. Slot 1 is a Cursor on success, or an error value that is
					// returned to the caller as is on failure.
					Object[] temp = mDatabase.onFetchBook(pUser,null);
					boolean dSuccess = (boolean) temp[0];
					
					if(dSuccess){
						
						Cursor mCursor = (Cursor) temp[1];
						
						// Each row is read before moveToNext, so this loop needs the cursor to be
						// on its first row when onFetchBook returns it. getCount bounds the loop,
						// so an empty result adds nothing.
						for(int x=0;x<mCursor.getCount();x++){
							
							String mKeyBookBookcode = mCursor.getString(mCursor.getColumnIndex("_code"));
							
							Log.e(TAG, "KEY_BOOK_BOOKCODE : "+mKeyBookBookcode);
							
							mBookID.add(mKeyBookBookcode);
							
							mCursor.moveToNext();
						}
						mCursor.close();
						
					} else {
						
						mResult[0] = false;
						mResult[1] = temp[1];
						
						return mResult;
					}
					
				//#################### Database Statement ##############################
				
				//#################### BOOSK LAYOUT ###################################
					
					NodeList nList = doc.getElementsByTagName("ebooks");
					
					System.out.println("---------------------------->" + nList.getLength());
					
					// Every ebooks element must carry all nine child tags printed below. A book
					// missing one throws, which ends the loop and reports failure. Books inserted
					// before it stay in place and no hiding is done.
					for (int temp_i = 0; temp_i < nList.getLength(); temp_i++) {

							Node nNode_i = nList.item(temp_i);
							System.out.println("\nCurrent Element :" + nNode_i.getNodeName());
							
							if (nNode_i.getNodeType() == Node.ELEMENT_NODE) {

								Element eElement = (Element) nNode_i;

								System.out.println("FBOOKCODE : " + eElement.getElementsByTagName("FBOOKCODE").item(0).getTextContent());
								System.out.println("FNAME : " + eElement.getElementsByTagName("FNAME").item(0).getTextContent());
								System.out.println("FEMAIL : " + eElement.getElementsByTagName("FEMAIL").item(0).getTextContent());
								System.out.println("FCATEGORY : " + eElement.getElementsByTagName("FCATEGORY").item(0).getTextContent());
								System.out.println("FSHORT_DESCRIPTION : " + eElement.getElementsByTagName("FSHORT_DESCRIPTION").item(0).getTextContent());
								System.out.println("Fcover : " + eElement.getElementsByTagName("Fcover").item(0).getTextContent());
								System.out.println("Fsidecover : " + eElement.getElementsByTagName("Fsidecover").item(0).getTextContent());
								System.out.println("FdownloadUrl : " + eElement.getElementsByTagName("FdownloadUrl").item(0).getTextContent());
								System.out.println("Flincen : " + eElement.getElementsByTagName("Flincen").item(0).getTextContent());
								
								//#################### Database Statement ##############################
									
										//############ Book Information ###############
									
										String mMessage_c = eElement.getElementsByTagName("FBOOKCODE").item(0).getTextContent();
										
										// ArrayList.remove drops only one matching entry. A code
										// listed twice in the reply is therefore kept on its first
										// occurrence and passed to onInsertBook on its second.
										if(mBookID.contains(mMessage_c)){
											
											mBookID.remove(mMessage_c);
											
										} else {
											
											// New books are stored with 1 as the last argument.
											// The hiding step below passes 0 as the last argument
											// of onUpdateShowBook for books that have left the
											// list.
											Object[] tempTmbs = mDatabase.onInsertBook(pUser, 
													eElement.getElementsByTagName("FBOOKCODE").item(0).getTextContent(), 
													eElement.getElementsByTagName("FNAME").item(0).getTextContent(), 
													eElement.getElementsByTagName("FCATEGORY").item(0).getTextContent(), 
													eElement.getElementsByTagName("FSHORT_DESCRIPTION").item(0).getTextContent(), 
													eElement.getElementsByTagName("Fcover").item(0).getTextContent(), 
													eElement.getElementsByTagName("Fsidecover").item(0).getTextContent(), 
													eElement.getElementsByTagName("FdownloadUrl").item(0).getTextContent(), 
													eElement.getElementsByTagName("Flincen").item(0).getTextContent(),
													1
												);
											
											// On success slot 1 is a long row id. A value of zero
											// or less is only logged and the loop goes on. A
											// failed insert returns its error value at once.
											boolean mfResultTmbs = (boolean) tempTmbs[0];
											
											if(mfResultTmbs){
												Log.e(TAG, "Success");
												long mResultTmb = (long) tempTmbs[1];
												
												if (mResultTmb <= 0) {
													Log.e(TAG, "Error");
												}
											} else {
												
												mResult[0] = false;
												mResult[1] = tempTmbs[1];
												
												return mResult;
											}
											
										}
										
									//############ Book Information ############### 
									
								//#################### Database Statement ##############################
							
							}

					}
					
					//############ Set Show Book ########
					
						if(mBookID.size() > 0) {
							
							Log.e(TAG,"Array Book Size != 0");
							
							for(int x=0;x<mBookID.size();x++){
								
								Object[] mBookHidden = mDatabase.onUpdateShowBook(pUser,mBookID.get(x),0);
								
								boolean pResult = (boolean) mBookHidden[0];
								if(pResult){
									int mfResult = (int) mBookHidden[1];
									if (mfResult > 0) {
										Log.e(TAG, "Book Hidden Success : "+mBookID.get(x));
									} else {
										Log.e(TAG, "Book Hidden Error : "+mBookID.get(x));
									}
								} else {
									
									mResult[0] = false;
									mResult[1] = mBookHidden[1];
									
									return mResult;
								}
								
							}
							
						} 
					
					//############ Set Show Book ####
				
				//#################### BOOSK LAYOUT ###################################
				
				mResult[0] = true;
				mResult[1] = mParseResult[1];
				
			} else {
				
				mResult[0] = false;
				mResult[1] = mParseResult[1];
			}
			
		} catch (Exception e) {
			
			// Any exception, whether from parsing, a missing tag or a bad cast, becomes a false
			// result carrying the exception's text.
			mResult[0] = false;
			mResult[1] = e.toString();
			
		} finally {
			
			if(mDatabase != null){
				mDatabase.close();
			}
			
		}
		
		return mResult;
	}
	
	
	
	
	//#############   New Api Connection   ############################
	
	public Object[] onGetMyBook(String pUser,String pDdcode,String pDeviceId){
		// Fetches the user's books over SOAP and replaces the stored list outright. A SAX handler
		// collects the reply into GetMyBookData. If its found value is anything but "0", all of
		// the user's books are deleted and the returned ones are inserted with empty cover, side
		// cover, download URL and licence fields. A found value of "0" returns false with the
		// reply's message and leaves storage as it was.
		Database mDatabase = null;
		try {
			SOAP_ACTION = "http://vendor.example/webservices/aGetMyBooks";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aGetMyBooks";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		mRequest.addProperty("pDdcode", pDdcode);
    		mRequest.addProperty("pDeviceId", pDeviceId);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
			Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){
				
				mDatabase = new Database(_context).open();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				GetMyBookHandler myXMLHandler = new GetMyBookHandler();
				xr.setContentHandler(myXMLHandler);
				xr.parse(new InputSource(new ByteArrayInputStream(((String) mParseResult[1]).getBytes())));
				
				// getPagesXMLData hands back what the handler gathered during parsing, so it must
				// be read after xr.parse returns.
				GetMyBookData pagesData = myXMLHandler.getPagesXMLData();
				
				String fResult = pagesData.getFound();
				
				if(fResult.equalsIgnoreCase("0")){
					
					mResult[0] = false;
					mResult[1] = pagesData.getFMessage();
					
				} else {
					
					// The old list is deleted before any insert runs. If inserts fail, the user is
					// left with fewer stored books than the reply named.
					mDatabase.onDeleteBook(pUser,null);
					
					// The loop count comes from getFqty, not from the list sizes, and each book is
					// read by index from the parallel lists. With fqty 5 and only 4 codes parsed,
					// the fifth get throws and is logged, and the call still returns true.
					for(int mData=0;mData<pagesData.getFqty();mData++){
						
						// A failure on one book is logged to logcat and through Logger.appendLog,
						// and the loop moves on to the next index.
						try {
							
							String mBookcode = pagesData.getfBOOKCODE().get(mData);
							String mName = pagesData.getfNAME().get(mData);
							String mCategory = pagesData.getfCATEGORY().get(mData);
							String mShortDescription = pagesData.getfSHORT_DESCRIPTION().get(mData);
							String mCover = "";
							String mSideCover = "";
							String mDownloadUrl = "";
							String mLincen = "";
							
							mDatabase.onInsertBook(pUser, mBookcode, mName, mCategory, mShortDescription, mCover, mSideCover, mDownloadUrl, mLincen,1);
							
						} catch (Exception e) {
							Log.e(TAG, e.toString());
							Logger.appendLog(_context, e.toString());
						}
						
					}
					
					// Success returns the raw SOAP reply in slot 1, not the parsed data.
					mResult[0] = true;
					mResult[1] = mParseResult[1];
					
				}
				
				
				
			} else {
				
				mResult[0] = false;
				mResult[1] = mParseResult[1];
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		} finally {
			
			if(mDatabase != null){
				mDatabase.close();
			}
			
		}
		
		return mResult;
	}
	
	/**
	 * Fetches the user's books as JSON from get_mybook under URL_DRM and replaces the stored list.
	 * The uid is appended to the query text without encoding. When result is "true", the output
	 * value is read as text and parsed as an array, the user's books are deleted, and each
	 * element's data object is stored. field_fmedia_value becomes the book code and category_name
	 * becomes both the name and the short description, with category and the file fields left
	 * empty. Any other result gives false with an empty message and leaves storage alone.
	 */
	public Object[] onGetMyBook(String uid){
		
		Database mDatabase = null;
		try {
			
			String mUrl = cmyapp.URL_DRM+"get_mybook?&uid="+uid;
			
			HttpClient httpclient = Utils.getNewHttpClient();
			HttpGet get = new HttpGet(mUrl);
			get.setHeader("Accept", "application/json");
			get.setHeader("Content-type", "application/json");
			HttpResponse response = httpclient.execute(get);
			
			HttpEntity entity = response.getEntity();
			String result = EntityUtils.toString(entity);
			JSONObject json = new JSONObject(result);
			
			// The database is opened before the result check, so it is opened and closed even when
			// the reply reports failure.
			mDatabase = new Database(_context).open();
			
			String strResult = json.getString("result");
			if(strResult.equalsIgnoreCase("true")){
				
				String output = json.getString("output");
				
				JSONArray output_array = new JSONArray(output);
				
				// Deletion comes first. If element i lacks data or one of its keys, books 0 to i-1
				// are already stored, the old list is gone, and the call reports false.
				mDatabase.onDeleteBook(uid,null);
				
				for (int i = 0; i < output_array.length(); i++) {
					
		            JSONObject innerObj = output_array.getJSONObject(i);
		            JSONObject dataObj = (JSONObject) innerObj.get("data");
		            
		            String field_fmedia_value = dataObj.getString("field_fmedia_value");
		            String category_name = dataObj.getString("category_name");
		            
		            mDatabase.onInsertBook(uid, field_fmedia_value, category_name, "", category_name, "", "", "", "", 1);
		            
		            Log.e(TAG, "");
				}
				
				Log.e(TAG, "");
				
				mResult[0] = true;
				mResult[1] = "";
				
			} else {
				
				mResult[0] = false;
				mResult[1] = "";
				
			}
			
			Log.e(TAG, "");
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		} finally {
			
			if(mDatabase != null){
				mDatabase.close();
			}
			
		}
		
		return mResult;
	}
	
	/**
	 * Fetches the app configuration by posting the app id as JSON to URL_CONFIG. When result is
	 * "true", the revision and the five URLs are all read before anything is written. A reply
	 * missing any of them therefore throws and leaves the stored config as it was. Otherwise the
	 * stored config is deleted and replaced, and slot 1 holds a String array in the order
	 * revision, drm, store, library, download, attach.
	 */
	public Object[] onGetConfig(){
		
		Database mDatabase = null;
		try {
			
			JSONObject json = new JSONObject();   
	        json.put("app_id", "YOUR_APP_ID");
	        	
	        HttpPost httppost = new HttpPost(myConfig.URL_CONFIG);
	        HttpClient httpclient = new DefaultHttpClient(); 	
	        StringEntity se = new StringEntity(json.toString());
	        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
	        httppost.setEntity(se); 
	        
	        HttpResponse response = httpclient.execute(httppost); 
	        
	        String result = EntityUtils.toString(response.getEntity());
	        
	        JSONObject json_result = new JSONObject(result);
	        
	        mDatabase = new Database(_context).open();
	        
	        String strResult = json_result.getString("result");
			if(strResult.equalsIgnoreCase("true")){
				
				String control_revision = json_result.getString("control_revision");
				
				String drm_url = json_result.getString("drm_url");
				
				String url_mobile_store = json_result.getString("url_mobile_store");
				
				String url_mobile_mylibrary = json_result.getString("url_mobile_mylibrary");
				
				String url_download_book = json_result.getString("url_download_book");
				
				String url_attach_file = json_result.getString("url_attach_file");
				
				mDatabase.onDeleteConfig();
				// onInsertConfig takes the library URL before the store URL, the reverse of their
				// order in the returned array.
				Object[] mSigninResult = mDatabase.onInsertConfig(control_revision,drm_url,url_mobile_mylibrary,url_mobile_store,url_download_book,url_attach_file);
				boolean mSignResult = (Boolean) mSigninResult[0];
				
				mResult[0] = true;
				mResult[1] = new String[]{control_revision,drm_url,url_mobile_store,url_mobile_mylibrary,url_download_book,url_attach_file};
				
			} else {
				
				// A result other than "true" gives false with an empty message and no storage
				// change.
				mResult[0] = false;
				mResult[1] = "";
				
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		} finally {
			
			if(mDatabase != null){
				mDatabase.close();
			}
			
		}
		
		return mResult;
	}
	
	//#############   New Api Connection   ############################
	
	public Object[] onRegisterUser(String pUser,String pPassword){
		// Registers a user over SOAP with name and password only. The first registerUser element
		// of the reply decides the outcome: fResult "1" gives true and anything else gives false.
		// In both cases slot 1 carries that element's fMessage text. A reply without the element
		// or its tags throws on item(0) and reports the exception text.
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aRegisterUser";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aRegisterUser";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		mRequest.addProperty("pPassword", pPassword);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){

				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(new ByteArrayInputStream(((String) mParseResult[1]).getBytes()));
				doc.getDocumentElement().normalize();
					
				NodeList nList = doc.getElementsByTagName("registerUser");
					
				System.out.println("---------------------------->" + nList.getLength());
					
				Node nNode = nList.item(0);
				System.out.println("\nCurrent Element :" + nNode.getNodeName());
					
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
						
					String fResult = eElement.getElementsByTagName("fResult").item(0).getTextContent();

					if(fResult.equalsIgnoreCase("1")){

						String mMessage = eElement.getElementsByTagName("fMessage").item(0).getTextContent();
						
						mResult[0] = true;
						mResult[1] = mMessage;
						
					} else {
						
						String mMessage = eElement.getElementsByTagName("fMessage").item(0).getTextContent();
						
						mResult[0] = false;
						mResult[1] = mMessage;
						
					}
						
				} else {

					mResult[0] = false;
					mResult[1] = mParseResult[1];
					
				}
				
			} else {
				
				mResult[0] = false;
				mResult[1] = mParseResult[1];
				
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Same exchange and reply handling as the two-argument registration. Prefix, name, surname,
	 * sex, birthday and email are sent as extra properties, and the reply is read from the same
	 * registerUser element.
	 */
	public Object[] onRegisterUserOps(String pUser,String pPassword,
			String pPrefix,String pName,String pSuname,
			String pSex,String pBirthday,String pEmail){
		
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aRegisterUserOps";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aRegisterUserOps";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		mRequest.addProperty("pPassword", pPassword);
    		mRequest.addProperty("pPrefix", pPrefix);
    		mRequest.addProperty("pName", pName);
    		mRequest.addProperty("pSuname", pSuname);
    		mRequest.addProperty("pSex", pSex);
    		mRequest.addProperty("pBirthday", pBirthday);
    		mRequest.addProperty("pEmail", pEmail);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){

				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(new ByteArrayInputStream(((String) mParseResult[1]).getBytes()));
				doc.getDocumentElement().normalize();
					
				NodeList nList = doc.getElementsByTagName("registerUser");
					
				System.out.println("---------------------------->" + nList.getLength());
					
				Node nNode = nList.item(0);
				System.out.println("\nCurrent Element :" + nNode.getNodeName());
					
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
						
					String fResult = eElement.getElementsByTagName("fResult").item(0).getTextContent();

					if(fResult.equalsIgnoreCase("1")){

						String mMessage = eElement.getElementsByTagName("fMessage").item(0).getTextContent();
						
						mResult[0] = true;
						mResult[1] = mMessage;
						
					} else {
						
						String mMessage = eElement.getElementsByTagName("fMessage").item(0).getTextContent();
						
						mResult[0] = false;
						mResult[1] = mMessage;
						
					}
						
				} else {

					mResult[0] = false;
					mResult[1] = mParseResult[1];
					
				}
				
			} else {
				
				mResult[0] = false;
				mResult[1] = mParseResult[1];
				
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
		
	}
	
	/**
	 * Registers an account by posting name, pass and mail as JSON to user/register under URL_DRM.
	 * A reply with form_errors is a failure, whose message comes from the name and mail entries
	 * after Html.fromHtml strips their markup. Otherwise a non-empty uid means success. Exceptions
	 * are also appended through Logger.
	 */
	public Object[] onRegister(String name,String pass,String email) {
		
		try {
		        	
			String mUrl = cmyapp.URL_DRM+"user/register";
			
			JSONObject json = new JSONObject();   
	        json.put("name", name);
	        json.put("pass", pass);
	        json.put("mail", email);
	        	
	        HttpPost httppost = new HttpPost(mUrl);
	        HttpClient httpclient = new DefaultHttpClient(); 	
	        StringEntity se = new StringEntity(json.toString());
	        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
	        httppost.setEntity(se); 
	        HttpResponse response = httpclient.execute(httppost); 
	       
	        String result = EntityUtils.toString(response.getEntity());
	        
	        Log.e(TAG, "");
	        
	        JSONObject json_result = new JSONObject(result);
	        
	        if(json_result.has("form_errors")){
	        	
	        	JSONObject obj = json_result.getJSONObject("form_errors");
	        	
	        	// When both errors are present, the two texts are joined with no separator. For
	        	// example, "Name taken." and "Mail taken." become "Name taken.Mail taken.".
	        	if(obj.has("name") && obj.has("mail")){
	        		
	        		String name_ = Html.fromHtml(obj.getString("name")).toString();
		        	String mail_ = Html.fromHtml(obj.getString("mail")).toString();
		        	
		        	mResult[0] = false;
		        	mResult[1] = name_+mail_;
		        	
	        	} else {
	        		
	        		if(obj.has("name")){
	        			
	        			String name_ = Html.fromHtml(obj.getString("name")).toString();
	        			
	        			mResult[0] = false;
			        	mResult[1] = name_;
	        			
	        		} else {
	        			
	        			// This branch is also reached when form_errors holds neither key. The mail
	        			// lookup then throws and the exception text is returned.
	        			String mail_ = Html.fromHtml(obj.getString("mail")).toString();
	        			
	        			mResult[0] = false;
			        	mResult[1] = mail_;
	        			
	        		}
	        		
	        		
	        		
	        	}
	        	
		 
			} else {
				
				// getString throws when uid is absent. A reply with neither form_errors nor uid
				// therefore reports the exception text rather than an empty message.
				String uid = json_result.getString("uid");
		        
		        if(!uid.equals("")){
		        	
		        	mResult[0] = true;
		        	mResult[1] = "";
		        	
		        } else {
		        	
		        	mResult[0] = false;
		        	mResult[1] = "";
		        	
		        }
		        
			}
			
		} catch (Exception e) {
			Logger.appendLog(_context, e.toString());
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Logs in over SOAP and, on success, replaces the stored user row. The loop returns on the
	 * first login element, since getElementsByTagName yields only elements. fResult "1" stores
	 * fUid, fSessid, fToken (as both token and logout token), fMail and fName, with every other
	 * field empty, and returns true. Any other value returns false with fMessage. With no login
	 * element the loop is skipped and the raw reply is returned with false.
	 */
	public Object[] onUserLogin(String pUser,String pPassword,String pDeviceId) {
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aUserLogin";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aUserLogin";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		mRequest.addProperty("pPassword", pPassword);
    		mRequest.addProperty("pDeviceId", pDeviceId);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){

				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(new ByteArrayInputStream(((String) mParseResult[1]).getBytes()));
				doc.getDocumentElement().normalize();
					
				NodeList nList = doc.getElementsByTagName("login");
					
				System.out.println("---------------------------->" + nList.getLength());
					
				for (int mTemp = 0; mTemp < nList.getLength(); mTemp++) {

					Node nNode = nList.item(mTemp);
					System.out.println("\nCurrent Element :" + nNode.getNodeName());
					
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) nNode;
						
						String fResult = eElement.getElementsByTagName("fResult").item(0).getTextContent();
						
						if(fResult.equalsIgnoreCase("1")){

							// #################### Database Statement ########################
							
							Database mDatabase = new Database(_context).open();
							// onDeleteUser runs before the insert so that only the new login
							// remains. If one of the tag lookups in the insert arguments throws,
							// the old user is already gone and the catch reports the exception
							// text.
							mDatabase.onDeleteUser();
							mDatabase.onInsertUser(eElement.getElementsByTagName("fUid").item(0).getTextContent(), eElement.getElementsByTagName("fSessid").item(0).getTextContent(), eElement.getElementsByTagName("fToken").item(0).getTextContent(), eElement.getElementsByTagName("fToken").item(0).getTextContent(), "", eElement.getElementsByTagName("fMail").item(0).getTextContent(), "", "", "", "", "", "", "", "", eElement.getElementsByTagName("fName").item(0).getTextContent(), "", "");
							mDatabase.close();
							
							mResult[0] = true;
							mResult[1] = "";
							return mResult;
							
							// #################### Database Statement ########################
							
						} else {
							
							String mMessage = eElement.getElementsByTagName("fMessage").item(0).getTextContent();
							
							mResult[0] = false;
							mResult[1] = mMessage;
							
							return mResult;
							
						}
							
					}

				}
				
				mResult[0] = false;
				mResult[1] = mParseResult[1];
				
			} else {

				mResult[0] = false;
				mResult[1] = mParseResult[1];
				return mResult;
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Logs in by posting username and password as JSON to user/login under URL_DRM. The reply's
	 * user object and session values are then stored as the user row. The token is stored as both
	 * the token and the logout token, and the init field is left empty. Failures are turned into
	 * messages by matching text inside the exception.
	 */
	public Object[] onUserLogin(String username,String password) {
		
		Database mDatabase = null;
		try {
			
			String mUrl = cmyapp.URL_DRM+"user/login";
			
			JSONObject json = new JSONObject();   
	        json.put("username", username);
	        json.put("password", password);
	        	
	        HttpPost httppost = new HttpPost(mUrl);
	        HttpClient httpclient = new DefaultHttpClient(); 	
	        StringEntity se = new StringEntity(json.toString());
	        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
	        httppost.setEntity(se); 
	        HttpResponse response = httpclient.execute(httppost); 
	       
	        String result = EntityUtils.toString(response.getEntity());
	        
	        JSONObject json_result = new JSONObject(result);
	        
	        mDatabase = new Database(_context).open();
	        // The stored user is deleted before the user object is read. A reply that parses as an
	        // object but lacks user, or any of its fields, leaves no stored user and reports
	        // false.
	        mDatabase.onDeleteUser();
	        
	        // user is read as a string and parsed again. This accepts it whether the server sends
	        // a nested object or a JSON string holding one.
	        JSONObject obj_user = new JSONObject(json_result.getString("user"));
	        String user_uid = obj_user.getString("uid");
	        String user_name = obj_user.getString("name");
	        String user_mail = obj_user.getString("mail");
	        String user_theme = obj_user.getString("theme");
	        String user_data = obj_user.getString("data");
	        String user_status = obj_user.getString("status");
	        String user_language = obj_user.getString("language");
	        String user_picture = obj_user.getString("picture");
	        String user_init = "";
	        String user_created = obj_user.getString("created");
	        String user_access = obj_user.getString("access");
	        String user_login = obj_user.getString("login");
	        String user_timezone = obj_user.getString("timezone");
	        
	        String session_id = json_result.getString("sessid");
	        String session_name = json_result.getString("session_name");
	        String token = json_result.getString("token");
	        String logout_token = json_result.getString("token");
	        
	        mDatabase.onInsertUser(user_uid, session_id, token, logout_token, session_name, user_mail, user_status, user_theme, user_data, user_init, user_access, user_picture, user_timezone, user_created, user_name, user_login, user_language);
	        
			mResult[0] = true;
			mResult[1] = "";
			
		} catch (Exception e) {
			
			mResult[0] = false;
			
			// The tests run in order on the exception's text. The first looks for the server's own
			// credential message and returns just that message. An UnknownHostException, or any
			// text containing "cannot", returns a fixed connection-failure message. Anything else
			// returns the raw exception text.
			if(e.toString().contains("ชื่อผู้ใช้งาน หรือ รหัสผ่านไม่ถูกต้อง")){
				mResult[1] = "ชื่อผู้ใช้งาน หรือ รหัสผ่านไม่ถูกต้อง";
			}else if(e.toString().contains("UnknownHostException")){
				mResult[1] = "ไม่สามารถเชื่อมต่อกับเซิฟเวอร์ได้";
			}else if(e.toString().contains("cannot")){
				mResult[1] = "ไม่สามารถเชื่อมต่อกับเซิฟเวอร์ได้";
			}else{
				mResult[1] = e.toString();
			}
			
			
		} finally {
			
			if(mDatabase != null){
				mDatabase.close();
			}
			
		}
		
		return mResult;
	}
	
	/**
	 * Obtains a session with a GET to annonymous_register under URL_DRM. username is passed as
	 * both name and mail, along with password, and the values are joined into the URL with "&" and
	 * no encoding. On success the reply's output.user and session values replace the stored user,
	 * with init stored as "_init", and slot 1 holds the uid.
	 */
	public Object[] onUserLoginFacebook(String username,String password) {
		
		String result = "";
		Database mDatabase = null;
		try {
			
			Utils.getUUID(_context);
			
			HttpClient httpclient = Utils.getNewHttpClient();
			HttpGet get = new HttpGet(cmyapp.URL_DRM+"annonymous_register"+
										"&name="+username+
										"&pass="+password+
										"&mail="+username);
			get.setHeader("Accept", "application/json");
			get.setHeader("Content-type", "application/json");
			HttpResponse response = httpclient.execute(get);
			
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
			
			JSONObject json_result = new JSONObject(result);
		        
			// output and user are read before the stored user is deleted, so a reply without them
			// keeps the old user. A missing field read later throws after the delete has run.
			JSONObject output = json_result.getJSONObject("output");
			
			JSONObject obj_user = output.getJSONObject("user");
			
			mDatabase = new Database(_context).open();
			mDatabase.onDeleteUser();
			
	        String user_uid = obj_user.getString("uid");
	        String user_name = obj_user.getString("name");
	        String user_mail = obj_user.getString("mail");
	        String user_theme = obj_user.getString("theme");
	        String user_data = obj_user.getString("data");
	        String user_status = obj_user.getString("status");
	        String user_language = obj_user.getString("language");
	        String user_picture = obj_user.getString("picture");
	        String user_init = "_init";
	        String user_created = obj_user.getString("created");
	        String user_access = obj_user.getString("access");
	        String user_login = obj_user.getString("login");
	        String user_timezone = obj_user.getString("timezone");
	        
	        if(output.has("init")){
	        	output.getString("init");
	        }
	        
	        Log.e(TAG, "");
	        
	        String session_id = output.getString("sessid");
	        String session_name = output.getString("session_name");
	        String token = output.getString("token");
	        String logout_token = output.getString("token");
	        
	        mDatabase.onInsertUser(user_uid, session_id, token, logout_token, session_name, user_mail, user_status, user_theme, user_data, user_init, user_access, user_picture, user_timezone, user_created, user_name, user_login, user_language);
	        
			mResult[0] = true;
			mResult[1] = user_uid;
			
		} catch (JSONException e) {
			
			// a reply that is not the expected object is read as an array holding the message
			try {
				
				// This catch also receives JSON errors from missing fields. The reply is then an
				// object, so the array parse fails too and slot 1 gets that second exception's
				// text. When the array parse succeeds, slot 1 holds its first element as is, which
				// is not necessarily a String.
				JSONArray json_array = new JSONArray(result);
				
				mResult[0] = false;
				mResult[1] = json_array.get(0);
				
			} catch (JSONException e1) {
				
				mResult[0] = false;
				mResult[1] = e1.toString();
				
			}
			
		} catch (Exception e) {
			
			Log.e(TAG, e.toString());
			
			mResult[0] = false;

			mResult[1] = e.toString();
			
		} finally {
			
			if(mDatabase != null){
				mDatabase.close();
			}
			
		}
		
		return mResult;
	}
	
	
	/**
	 * Logs out over SOAP. Success depends only on process's flag, and the reply content is not
	 * examined; slot 1 is then the fixed text "success".
	 */
	public Object[] onUserLogout(String pUser,String pDeviceId) {
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aUserLogout";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aUserLogout";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		mRequest.addProperty("pDeviceId", pDeviceId);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){

				mResult[0] = true;
				mResult[1] = "success";
				
			} else {

				mResult[0] = false;
				mResult[1] = mParseResult[1];
				
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Logs out with a GET to ddebook_logout under URL_DRM, with the session id appended unencoded.
	 * The reply only has to parse as a JSON object. Any object, whatever it says, yields true with
	 * an empty message. A non-object reply or a network error yields false with the exception
	 * text.
	 */
	public Object[] onUserLogout(final String sessionId){
		
		try {
			
			String mUuid = sessionId;
			
			String mUrl = cmyapp.URL_DRM+"ddebook_logout"+
					"&session_id="+mUuid;
			
			HttpClient httpclient = Utils.getNewHttpClient();
			HttpGet get = new HttpGet(mUrl);
			get.setHeader("Accept", "application/json");
			get.setHeader("Content-type", "application/json");
			HttpResponse response = httpclient.execute(get);
			
			HttpEntity entity = response.getEntity();
			String result = EntityUtils.toString(entity);
			
			
			new JSONObject(result);
	        
	        mResult[0] = true;
	        mResult[1] = "";
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Obtains a session for an account derived from the device id returned by Utils.getUUID. Name
	 * and mail are that id plus a fixed domain suffix, and the password is the id plus a fixed
	 * suffix. The three values agree only if getUUID returns the same string on each call. The
	 * request, reply parsing, stored-user replacement and error handling follow
	 * onUserLoginFacebook step for step, and slot 1 holds the uid on success.
	 */
	public Object[] onAnonymousLogin() {
		
		String result = "";
		Database mDatabase = null;
		try {
			
			
			String name = Utils.getUUID(_context)+ "@anon-user";
			
			String pass = Utils.getUUID(_context) + "PASSWORD_SUFFIX";
			
			String mail = Utils.getUUID(_context)+ "@anon-user";
			
			Utils.getUUID(_context);
			
			HttpClient httpclient = Utils.getNewHttpClient();
			HttpGet get = new HttpGet(cmyapp.URL_DRM+"annonymous_register"+
										"&name="+name+
										"&pass="+pass+
										"&mail="+mail);
			get.setHeader("Accept", "application/json");
			get.setHeader("Content-type", "application/json");
			HttpResponse response = httpclient.execute(get);
			
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
			
			JSONObject json_result = new JSONObject(result);
		        
			JSONObject output = json_result.getJSONObject("output");
			
			JSONObject obj_user = output.getJSONObject("user");
			
			mDatabase = new Database(_context).open();
			mDatabase.onDeleteUser();
			
	        String user_uid = obj_user.getString("uid");
	        String user_name = obj_user.getString("name");
	        String user_mail = obj_user.getString("mail");
	        String user_theme = obj_user.getString("theme");
	        String user_data = obj_user.getString("data");
	        String user_status = obj_user.getString("status");
	        String user_language = obj_user.getString("language");
	        String user_picture = obj_user.getString("picture");
	        String user_init = "_init";
	        String user_created = obj_user.getString("created");
	        String user_access = obj_user.getString("access");
	        String user_login = obj_user.getString("login");
	        String user_timezone = obj_user.getString("timezone");
	        
	        if(output.has("init")){
	        	output.getString("init");
	        }
	        
	        Log.e(TAG, "");
	        
	        String session_id = output.getString("sessid");
	        String session_name = output.getString("session_name");
	        String token = output.getString("token");
	        String logout_token = output.getString("token");
	        
	        mDatabase.onInsertUser(user_uid, session_id, token, logout_token, session_name, user_mail, user_status, user_theme, user_data, user_init, user_access, user_picture, user_timezone, user_created, user_name, user_login, user_language);
	        
			mResult[0] = true;
			mResult[1] = user_uid;
			
		} catch (JSONException e) {
			
			// a reply that is not the expected object is read as an array holding the message
			try {
				
				JSONArray json_array = new JSONArray(result);
				
				mResult[0] = false;
				mResult[1] = json_array.get(0);
				
			} catch (JSONException e1) {
				
				mResult[0] = false;
				mResult[1] = e1.toString();
				
			}
			
		} catch (Exception e) {
			
			Log.e(TAG, e.toString());
			
			mResult[0] = false;

			mResult[1] = e.toString();
			
		} finally {
			
			if(mDatabase != null){
				mDatabase.close();
			}
			
		}
		
		return mResult;
	}
	
	/**
	 * Verifies a code over SOAP. The first Tverify element's fResult is read only for printing, so
	 * success depends on process's flag alone and slot 1 returns the raw reply either way. A reply
	 * lacking Tverify or fResult throws and reports false with the exception text.
	 */
	public Object[] onVerifyDDCode(String pUser,String pDeviceId,String pDdcode) {
		 
		Database mDatabase = null;
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aVerifyDDCode";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aVerifyDDCode";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		mRequest.addProperty("pDeviceId", pDeviceId);
    		mRequest.addProperty("pDdcode", pDdcode);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){
				
				mDatabase = new Database(_context).open();
				
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(new ByteArrayInputStream(((String) mParseResult[1]).getBytes()));
				doc.getDocumentElement().normalize();
					
				NodeList nList = doc.getElementsByTagName("Tverify");
					
				System.out.println("---------------------------->" + nList.getLength());
					
				Node nNode = nList.item(0);
				System.out.println("\nCurrent Element :" + nNode.getNodeName());
					
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
						
					System.out.println("fResult : " + eElement.getElementsByTagName("fResult").item(0).getTextContent());
					
					eElement.getElementsByTagName("fResult").item(0).getTextContent();
					
				}
				
				mResult[0] = true;
				mResult[1] = mParseResult[1];
				
			} else {
				
				mResult[0] = false;
				mResult[1] = mParseResult[1];
				
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		} finally {
			
			if(mDatabase != null){
				mDatabase.close();
			}
			
		}
		
		return mResult;
	}
	
	/**
	 * Passes the registration id and book id to the delete-confirmation operation. It returns
	 * process's flag and slot 1 unchanged, without parsing the reply.
	 */
	public Object[] onConfirmBookDelete(String pregisterId,String pbookId) {
		
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aConfirmBookDelete";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aConfirmBookDelete";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pregisterId", pregisterId);
    		mRequest.addProperty("pbookId", pbookId);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){
				
				mResult[0] = true;
				mResult[1] = mParseResult[1];
				
			} else {

				mResult[0] = false;
				mResult[1] = mParseResult[1];
				
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Same pass-through shape for activation: the reply is returned as process gave it, without
	 * parsing.
	 */
	public Object[] onActivateUser(String pUser) {
		
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aActivateUser";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aActivateUser";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){
				
				mResult[0] = true;
				mResult[1] = mParseResult[1];
				
			} else {

				mResult[0] = false;
				mResult[1] = mParseResult[1];
				
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Downloads mUrl into the file fZipFile inside fFilePath, creating the directory first if
	 * needed. The connection follows redirects, allows 10 seconds to connect and lets each read
	 * wait up to 10 seconds. The body is copied in 1024-byte chunks until read returns -1. On
	 * completion slot 1 is "success". On a failure after the target file object exists, that file
	 * is removed with Utils.deleteDirectory so no partial download is left.
	 */
	public Object[] onGetBookStructure(String mUrl,String fFileName,String fFilePath,String fZipFile){
		
		File f = null;
		
		try{
			
			File dir = new File(fFilePath); 
			if (!dir.exists()) 
				dir.mkdirs();
			
			HttpURLConnection connection;
            InputStream inputStream = null;
            URL url = new URL(mUrl);

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            connection.setInstanceFollowRedirects(true);
            inputStream = connection.getInputStream();

            f = new File(dir+"/"+fZipFile); 

            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(f));
            // downloading
            byte data[] = new byte[1024];
            int count = 0;

            while ((count = inputStream.read(data)) != -1) {

                output.write(data, 0, count);

            }

            output.close();
            

            mResult[0] = true;
            mResult[1] = "success";
            
		} catch (Exception e) {

			mResult[0] = false;
            mResult[1] = e.toString();
            
            if(f != null && f.exists()){
            	Utils.deleteDirectory(f);
            }
			
		}
		
		return mResult;
	}
	
	/**
	 * Fetches a book's page XML over SOAP and saves the reply text as pages.xml in a folder named
	 * after pBookid. The folder path is the internal storage path with the id appended directly as
	 * a string, so that path must end with a separator for the folder to sit inside it. A write
	 * failure closes the stream and returns false. On success slot 1 carries the same XML text.
	 */
	public Object[] onGetBookXML_(String pBookid){
		
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aSetBook";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aSetBook";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pBookid", pBookid);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){
				
				File f = new File(Utils.getInternalStorage(MyApp.getAppContext())+pBookid); 
				if (!f.exists()) 
					f.mkdirs();
				
				BufferedOutputStream output = null;
				try {
					
					InputStream is = new ByteArrayInputStream(((String) mParseResult[1]).getBytes());
	        		File l = new File(f+"/pages.xml");
					
	        		output = new BufferedOutputStream(new FileOutputStream(l));
			        // downloading
			        byte data[] = new byte[1024];
			        int count = 0;
			
			        while ((count = is.read(data)) != -1) {
			
			            output.write(data, 0, count);
			
			        }
			
			        output.close();
					
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					Utils.close(output);
					mResult[0] = false;
					mResult[1] = e.toString();
					return mResult;
				}
				
				
				mResult[0] = true;
				mResult[1] = mParseResult[1];
				
			} else {

				mResult[0] = false;
				mResult[1] = mParseResult[1];
				
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Sends a log entry over SOAP and reports nothing back. mResult is not touched, and any
	 * failure is only written to logcat.
	 */
	public void onSaveLog(String pUser,String pDeviceId,String pType,String pDes) {
		 
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aSaveLog";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aSaveLog";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		mRequest.addProperty("pDeviceId", pDeviceId);
    		mRequest.addProperty("pType", pType);
    		mRequest.addProperty("pDes", pDes);
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		boolean pResponseResult = (Boolean) mParseResult[0];
			
		} catch (Exception e) {
			
			Log.e(TAG, e.toString());
			
		}
		
	}
	
	/**
	 * Requests a password reset over SOAP for pUser, sending the id from Utils.getUUID as
	 * pDeviceId. process's flag and slot 1 are returned unchanged.
	 */
	public Object[] onForgetPassword2(String pUser) {
		 
		try {
			
			SOAP_ACTION = "http://vendor.example/webservices/aDRM_aForgetPassword";
    		NAMESPACE = "http://vendor.example/webservices/";
    		METHOD_NAME = "aDRM_aForgetPassword";
    		mRequest = new SoapObject("http://vendor.example/webservices/", METHOD_NAME);
    		mRequest.addProperty("pUser", pUser);
    		mRequest.addProperty("pDeviceId", Utils.getUUID(_context));
    		
    		Object[] mParseResult = mMyServiceProcess.process(mRequest,SOAP_ACTION);
			
    		Boolean pResponseResult = (Boolean) mParseResult[0];
			if(pResponseResult){
				
				mResult[0] = true;
				mResult[1] = mParseResult[1];
				
			} else {

				mResult[0] = false;
				mResult[1] = mParseResult[1];
				
			}
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Requests a password reset by posting the email as JSON to user/password_reset under URL_DRM.
	 * Exceptions are also appended through Logger.
	 */
	public Object[] onForgetPassword(String email) {
		
		try {
			
			String mUrl = cmyapp.URL_DRM+"user/password_reset";
			
			JSONObject json = new JSONObject();   
	        json.put("email", email);
	        	
	        HttpPost httppost = new HttpPost(mUrl);
	        HttpClient httpclient = new DefaultHttpClient(); 	
	        StringEntity se = new StringEntity(json.toString());
	        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
	        httppost.setEntity(se); 
	        HttpResponse response = httpclient.execute(httppost); 
	       
	        String result = EntityUtils.toString(response.getEntity());
	        
	        
	        // Success requires the body to be exactly [true], ignoring letter case. A body such as
	        // [false], or one with added whitespace, is returned as the failure message.
	        if(result.equalsIgnoreCase("[true]")){
				
	        	Log.e(TAG, "");
	        	
				mResult[0] = true;
				mResult[1] = "";
				
			} else {
				
				mResult[0] = false;
				mResult[1] = result;
				
			}
			
			Log.e(TAG, "");
			
		} catch (Exception e) {
			Logger.appendLog(_context, e.toString());
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Posts an empty JSON object to user/token under URL_DRM and returns the response body as
	 * text. ht and token are concatenated into a header named Set-Cookie, which is attached as the
	 * entity's content-type header. The result is true whenever the exchange completes, whatever
	 * the HTTP status.
	 */
	public Object[] onGetXCSRFToken(String ht,String token){
		try {
	        	
	        HttpClient httpclient = Utils.getNewHttpClient(); 	
	        StringEntity se = new StringEntity(new JSONObject().toString());
	        
	        se.setContentType(new BasicHeader("Set-Cookie", ht+token));
	        HttpPost httppost = new HttpPost(cmyapp.URL_DRM+"user/token");
	        httppost.setEntity(se); 
	        HttpResponse response = httpclient.execute(httppost); 
	       
	        Log.i("", response.toString());
	        
	        String result = EntityUtils.toString(response.getEntity());
	        
	        
	        mResult[0] = true;
			mResult[1] = result;
			
		} catch (Exception e) {
			
			Logger.appendLog(_context, e.toString());
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
	    
	    return mResult;
	}
	
	/**
	 * Sends a GET to the given full URL and reads its JSON reply. Slot 0 is true only when result
	 * is the string "true". Slot 1 is message, or the whole body when message is absent. A missing
	 * result counts as false, because optString then yields an empty string.
	 */
	public Object[] onVerifiedDRM(String url) {
		
		try {
			
			HttpGet get = new HttpGet(url);
			HttpResponse response = new DefaultHttpClient().execute(get);
			String result = EntityUtils.toString(response.getEntity());
			
			JSONObject json_result = new JSONObject(result);
			mResult[0] = json_result.optString("result").equals("true");
			mResult[1] = json_result.optString("message", result);
			
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Asks build_url under URL_DRM for a store URL by posting the uid as JSON. Result "true"
	 * returns url and anything else returns message. A reply lacking the needed key throws and
	 * reports the exception text.
	 */
	public Object[] getURLStore(String uid) {
		
		try {
			
			String mUrl = cmyapp.URL_DRM+"build_url";
			
			JSONObject json = new JSONObject();   
	        json.put("uid", uid);
	        	
	        HttpPost httppost = new HttpPost(mUrl);
	        HttpClient httpclient = new DefaultHttpClient(); 	
	        StringEntity se = new StringEntity(json.toString());
	        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
	        httppost.setEntity(se); 
	        HttpResponse response = httpclient.execute(httppost); 
	       
	        String result = EntityUtils.toString(response.getEntity());
	        
	        
	        JSONObject json_result = new JSONObject(result);
	        
	        String result_success = json_result.getString("result");
	        
	        if(result_success.equals("true")){
	        	
	        	mResult[0] = true;
	        	mResult[1] = json_result.getString("url");
	        	
	        } else {
	        	
	        	mResult[0] = false;
	        	mResult[1] = json_result.getString("message");
	        	
	        }
	        
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
		}
		
		return mResult;
	}
	
	/**
	 * Fetches the user's book list from get_mybook.json under URL_DRM without touching storage.
	 * Result "true" returns output as text and anything else returns message.
	 */
	public Object[] onDownloadEbook(String uid) {
		
		try {
			
			String mUrl = cmyapp.URL_DRM+"get_mybook.json?uid="+uid;
	        	
	        HttpGet get = new HttpGet(mUrl);
	        HttpClient httpclient = new DefaultHttpClient(); 	
	        HttpResponse response = httpclient.execute(get);
	       
	        String result = EntityUtils.toString(response.getEntity());
	        
	        
	        JSONObject json_result = new JSONObject(result);
	        
	        String result_success = json_result.getString("result");
	        
	        if(result_success.equals("true")){
	        	
	        	mResult[0] = true;
	        	mResult[1] = json_result.getString("output");
	        	
	        } else {
	        	
	        	mResult[0] = false;
	        	mResult[1] = json_result.getString("message");
	        	
	        }
	        
		} catch (Exception e) {
			
			mResult[0] = false;
			mResult[1] = e.toString();
			
			// Every exception, whether from the network or from parsing, ends with this fixed
			// offline message, which replaces the exception text stored just before.
			mResult[1] = "Can not connect to server and application play on offline mode.";
			
		}
		
		return mResult;
	}

}
