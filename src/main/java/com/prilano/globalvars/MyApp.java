/*
 * Keeps process-wide reader state in the Application object: a static application context, loaders
 * and downloaders built in onCreate, the open book and its page list, a set of page numbers used
 * by both bookmark methods, and per-page note and link lists. The signed-in user's row is read
 * from the local Database by getUserAndDDcode, and its first value, the name, keys the storage
 * folder, the note query and the bookmark delete. Note, message and dialog calls are forwarded to
 * the MainActivity registered through setMainActivity, so that call must come first; book must be
 * set, as startReadBook_ does, before getNotes reads its book code.
 */
package com.prilano.globalvars;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.example.zoompage2.MainActivity;
import com.example.zoompage2.cache.Loader;
import com.example.zoompage2.page.BookDisplay;
import com.example.zoompage2.page.PageInfo;
import com.example.zoompage2.pageitem.BookmarkItem;
import com.example.zoompage2.pageitem.LinkItem;
import com.example.zoompage2.pageitem.NoteItem;
import com.prilano.database.Database;
import com.prilano.loader.Downloader2;
import com.prilano.reader.ThumbLoader;
import com.prilano.shelf.ShelfLoader;
import com.prilano.thread.AutoFilpThread;
import com.prilano.thread.ThreadPreOpenBook;
import com.prilano.thread.ThreadPreloadingReader;
import com.prilano.thread.ThreadSyncMyShelf;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MyApp extends Application {

	public MainActivity mainActivity;
	public BookDisplay book;
	private String TAG = MyApp.class.getName();
	/**
	 * Set in onCreate; getAppContext returns null before that.
	 */
	private static Context context;
	public ShelfLoader shelfLoader = null;
	public ThumbLoader thumbLoader = null;
	public ThreadPreOpenBook threadPreOpenBook = null;
	public ThreadPreloadingReader threadPreloadingReader = null;
	public ThreadSyncMyShelf threadSyncMyShelf = null;
	public Loader vLoader;

	public Boolean loadShelfInit = false;

	/**
	 * Created when the application object is built, so it posts to the looper of the thread that
	 * built it.
	 */
	public Handler thumbLoaderHandler = new Handler();
	public Downloader2 vDownloader;
	public Downloader2 vDownloader2;
	public List<PageInfo> pageList;
	public int vFlagAutofilp = 0;
	public Boolean vDrawIndex = false;
	public MediaRecorder vRecorder = null;
	public int vRecorderCounter = 0;
	public AutoFilpThread vAutoFilpThread;

	// SEVERCONFIG
	public String URL_DRM = "";
	public String URL_MOBLILE_MYLIBRARY = "";
	public String URL_MOBLILE_STORE = "";
	public String URL_DOWNLOAD_BOOK = "";
	public String URL_ATTACH_FILE = "";
	public String URL_REGISTER = "https://ebook-server.example/rp/user/register";
	public String URL_FORGOTPASSWORD = "https://ebook-server.example/rp/user/password";

	String[] imageUrls = new String[] {"http://samples.example/images/scan-page.jpg"
										,"http://blog.example/images/s640/book.jpg"
										, "http://books.example/pages/p56.gif"
										, "http://books.example/pages/p57.gif"
										, "http://books.example/pages/p58.gif"
										, "http://books.example/pages/p59.gif"
										, "http://books.example/pages/p60.gif"
										, "http://books.example/pages/p61.gif"
										, "http://books.example/pages/p62.gif"};
	/**
	 * Page numbers checked by checkBookmark and deleteBookmark; deleteBookmark removes a page only
	 * after the database delete reports success.
	 */
	public HashSet<Integer> deletedPage = new HashSet<Integer>();
	/**
	 * Outer index is the page id from the note rows; getNotes adds to the inner list at that index
	 * and never clears it, so each call appends the stored notes again.
	 */
	public ArrayList<ArrayList<NoteItem>> notes = new ArrayList<ArrayList<NoteItem>>(); 
	public ArrayList<ArrayList<LinkItem>> links = new ArrayList<ArrayList<LinkItem>>();
	
	public void setMainActivity(MainActivity main){
		this.mainActivity = main;
	}
	
	public static Context getAppContext()
	{
		return MyApp.context;
	}
	@Override
	public void onCreate()
	{
	super.onCreate();
	// Must run before the loaders below, which are handed getAppContext() and would otherwise
	// receive null.
	MyApp.context = getApplicationContext();
	shelfLoader = new ShelfLoader(getAppContext());
	vDownloader = new Downloader2();
	vDownloader2 = new Downloader2();
	vLoader = new Loader(getAppContext());
	pageList = new ArrayList<PageInfo>();
	}

	/**
	 * Returns the internal storage path with the user name appended, creating that folder when
	 * missing; mkdir makes one level only, so a missing parent sends the result to the "_tmp"
	 * path.
	 */
	public String getPathFileBMO() {
		String path = null;
		path = Utils.getInternalStorage(getAppContext());
		path += this.getUserAndDDcode().get(0);
		File vFile = new File(path);
		File _TMP = null;
		if (!vFile.exists()) {
			vFile.mkdir();
			vFile = new File(path);
			if (!vFile.exists()) {
				// fall back to a shared temporary folder
				path = Utils.getInternalStorage(getAppContext()) + "_tmp";
				_TMP = new File(path);
				if (!_TMP.exists()) {
					_TMP.mkdir();
				}
			}
		}
		return path;
	}

	/**
	 * Reads only the first row and returns five strings in the order name, display type, uid,
	 * session id, token. Returns null when the status flag is false, the cursor is null or empty,
	 * or an exception is logged; the finally block closes cursor and database on every path, early
	 * returns included.
	 */
	public List<String> getUserAndDDcode() {
		Database mdb = null;
		Cursor cur = null;
		try {
			mdb = new Database(getApplicationContext()).open();
			Object[] obj = mdb.onFetchUserAndDDcode();
			if ((Boolean) obj[0]) {
				cur = (Cursor) obj[1];
				if (cur != null) {
					if (cur.moveToFirst()) {
						String name = cur.getString(cur.getColumnIndex("_name"));
						String type = String.valueOf(cur.getInt(cur.getColumnIndex("type_shelf_display")));
						String uid = cur.getString(cur.getColumnIndex("_uid"));
						String sessid = cur.getString(cur.getColumnIndex("_sessid"));
						String token = cur.getString(cur.getColumnIndex("_token"));
						return Arrays.asList(name, type, uid, sessid, token);
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			Logger.appendLog(getApplicationContext(), TAG + " : "
					+ e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (mdb != null) {
				mdb.close();
			}
		}
		return null;
	}

	/**
	 * Needs setMainActivity to have run, since mainActivity is not set anywhere else here.
	 */
	public void onShownDialog(String message){
		MyApp.this.mainActivity.onShowMessageDownloadPage(message);
	}
	
	/**
	 * Replaces pageList with 900 pages made by repeating the nine image URLs 100 times, then
	 * rebuilds book from that new list.
	 */
	public void startReadBook_(){

		pageList = new ArrayList<PageInfo>(); 
		int pageNum = 0;
		for(int j = 0; j < 100; j++) {
			// The step of 9 equals the array length, so numbers run 1 to 900 without gaps or
			// repeats: j = 2, i = 3 gives 2*9 + 3 + 1 = 22.
			pageNum = j*9;
			for(int i = 0; i < imageUrls.length; i++) {
				pageList.add(new PageInfo(pageNum + i + 1, imageUrls[i]));
			}
		}
		
		book = new BookDisplay(getApplicationContext(), pageList, 1);
		
	}
	
	public BookDisplay getBookDisplay(){
		
		return book;
		
	}
	
	/**
	 * True only when the position is in deletedPage.
	 */
	public boolean checkBookmark(int position) {
		if (deletedPage.contains(position))
			return true;
		return false;
	}

	/**
	 * Returns false only when the page was marked deleted and the database delete succeeded.
	 */
	public boolean deleteBookmark(BookmarkItem bookmark, String bookCode) {
	    try{
			// A page not in deletedPage skips the database and returns true. In the set: a
			// successful delete removes it and returns false, a failed delete returns true, and an
			// exception is logged and returns true.
			if (deletedPage.contains(bookmark.pageNum)) {
				Database db = new Database(this).open();
				Object[] obj = db.onDeleteBookMark(this.getUserAndDDcode().get(0), bookCode,
						bookmark.pageNum);
				if (!(Boolean) obj[0]) {
					db.close();
				} else {
					deletedPage.remove(bookmark.pageNum);
					db.close();
					return false;
				}
			}
		}catch (Exception e){
			Log.e(TAG,e.toString());
		}
		return true;
	}
	
	/**
	 * Always returns true; the result does not reflect what the activity did.
	 */
	public boolean addNote(int pageIndex, float x, float y){

		this.mainActivity.onAddNote(pageIndex, x, y);
		
		return true;
	}
	
	public boolean showNote(NoteItem note){
		
		this.mainActivity.onShowNote(note);
		
		return true;
	}
	
	public ArrayList<ArrayList<NoteItem>> getNotes() {
		
		Database mdb = null;
		try {

				Cursor cur = null;

				mdb = new Database(getApplicationContext()).open();
				// Reads book.bookCode, so book must already be set; user name comes from the first
				// element of getUserAndDDcode.
				Object[] obj = mdb.onFetchNote(this.getUserAndDDcode().get(0), book.bookCode);
				if ((Boolean) obj[0]) {

				cur = (Cursor) obj[1];
				// Each row is one note, and its page id picks the inner list it joins.
				while (cur.moveToNext()) {
					String user = cur
							.getString(cur.getColumnIndex("_user"));
					String bookID = cur.getString(cur
							.getColumnIndex("_book_id"));
					int pageID = cur.getInt(cur
							.getColumnIndex("_page_id"));
					String type = cur
							.getString(cur.getColumnIndex("_type"));
					String xcoordinate = cur.getString(cur
							.getColumnIndex("_xcoordinate"));
					String ycoordinate = cur.getString(cur
							.getColumnIndex("_ycoordinate"));
					String message = cur.getString(cur
							.getColumnIndex("_message"));

					Log.e(TAG, "");

					
					// A row whose page id has no inner list, or whose coordinates are not numbers,
					// is skipped, and the later rows still load.
					try {
						notes.get(pageID).add(
								new NoteItem(pageID, Float.parseFloat(xcoordinate), Float.parseFloat(ycoordinate), type, message));
					} catch (Exception e) {
						Logger.appendLog(getApplicationContext(), e.toString());
					}

				}
				// The cursor is closed only on this success path.
				cur.close();
			} else {
				// On a false status the second array element is shown as the error text.
				Toast.makeText(getApplicationContext(), "Error : " + obj[1],
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Logger.appendLog(getApplicationContext(), e.toString());
		} finally {
			mdb.close();
		}
		
		// Returns the shared list itself, so callers see later additions.
		return notes;
	}

	
	public ArrayList<ArrayList<LinkItem>> getLinks(){
		
		return links;
	}
	
	public void goToURL(String url){
		Log.e(TAG, "");
	}
	
	public void playVideo(LinkItem item){
		Log.e(TAG, "");
	}

	/**
	 * Always reports false.
	 */
	public boolean isPlayingSound(){
		Log.e(TAG, "");
		return false;
	}
	
	public void stopSound(){
		Log.e(TAG, "");
	}

	
}
