package com.prilano.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the config, the signed-in user, the user's books, the libraries and the notes /
 * bookmarks. Every onX returns Object[]{Boolean ok, payload-or-message}: a Cursor for fetches, a
 * Long row id for inserts, an Integer row count for updates and deletes, the error text on failure.
 * Cursors are filled before they are returned, so callers may read them after close().
 */
public class Database extends SQLiteOpenHelper {

	private static final String DATABASE_NAME		= "ebookshelf.db";
	private static final int DATABASE_VERSION		= 1;

	public static final String TABLE_CONFIG		= "config";
	public static final String TABLE_USER			= "user";
	public static final String TABLE_BOOK			= "book";
	public static final String TABLE_LIBRARY		= "library";
	public static final String TABLE_NOTE			= "note";

	/** _type of a bookmark row in the note table; other types are notes. */
	public static final String TYPE_BOOKMARK		= "bookmark";

	private SQLiteDatabase vDB;

	public Database(Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CONFIG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "_control_revision TEXT, _drm_url TEXT, _url_mobile_mylibrary TEXT, _url_mobile_store TEXT, "
				+ "_url_download_book TEXT, _url_attach_file TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_USER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "_uid TEXT, _sessid TEXT, _token TEXT, _logout_token TEXT, _session_name TEXT, _mail TEXT, "
				+ "_status TEXT, _theme TEXT, _data TEXT, _init TEXT, _access TEXT, _picture TEXT, _timezone TEXT, "
				+ "_created TEXT, _name TEXT, _login TEXT, _language TEXT, type_shelf_display INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE " + TABLE_BOOK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "_user TEXT, _code TEXT, _name TEXT, _category TEXT, _short_description TEXT, "
				+ "_urldownload_cover TEXT, _urldownload_sidecover TEXT, _urldownload_filebook TEXT, _license TEXT, "
				+ "_show INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE " + TABLE_LIBRARY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "_name TEXT, _url TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_NOTE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "_user TEXT, _book_id TEXT, _page_id INTEGER, _type TEXT, _xcoordinate REAL, _ycoordinate REAL, "
				+ "_message TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Database open() {
		vDB = getWritableDatabase();
		return this;
	}

	@Override
	public synchronized void close() {
		super.close();
		vDB = null;
	}

	// ############################ helpers ##################################

	private Object[] query(String pSql, String[] pArgs, boolean pMoveToFirst) {
		try {
			Cursor vCursor = vDB.rawQuery(pSql, pArgs);
			vCursor.getCount();
			if (pMoveToFirst) {
				vCursor.moveToFirst();
			}
			return new Object[]{true, vCursor};
		} catch (Exception e) {
			return new Object[]{false, e.toString()};
		}
	}

	private Object[] insert(String pTable, ContentValues pValues) {
		try {
			return new Object[]{true, Long.valueOf(vDB.insertOrThrow(pTable, null, pValues))};
		} catch (Exception e) {
			return new Object[]{false, e.toString()};
		}
	}

	private Object[] update(String pTable, ContentValues pValues, String pWhere, String[] pArgs) {
		try {
			return new Object[]{true, Integer.valueOf(vDB.update(pTable, pValues, pWhere, pArgs))};
		} catch (Exception e) {
			return new Object[]{false, e.toString()};
		}
	}

	private Object[] delete(String pTable, String pWhere, String[] pArgs) {
		try {
			return new Object[]{true, Integer.valueOf(vDB.delete(pTable, pWhere, pArgs))};
		} catch (Exception e) {
			return new Object[]{false, e.toString()};
		}
	}

	// ############################ config ###################################

	public Object[] onFetchConfig() {
		return query("SELECT * FROM " + TABLE_CONFIG + " ORDER BY _id DESC", null, false);
	}

	public Object[] onInsertConfig(String control_revision, String drm_url, String url_mobile_mylibrary,
			String url_mobile_store, String url_download_book, String url_attach_file) {
		ContentValues vValues = new ContentValues();
		vValues.put("_control_revision", control_revision);
		vValues.put("_drm_url", drm_url);
		vValues.put("_url_mobile_mylibrary", url_mobile_mylibrary);
		vValues.put("_url_mobile_store", url_mobile_store);
		vValues.put("_url_download_book", url_download_book);
		vValues.put("_url_attach_file", url_attach_file);
		return insert(TABLE_CONFIG, vValues);
	}

	public Object[] onDeleteConfig() {
		return delete(TABLE_CONFIG, null, null);
	}

	// ############################ user #####################################

	/** The stored user, already on its first row. */
	public Object[] onFetchUser() {
		return query("SELECT * FROM " + TABLE_USER + " ORDER BY _id DESC", null, true);
	}

	public Object[] onFetchUserAndDDcode() {
		return query("SELECT * FROM " + TABLE_USER + " ORDER BY _id DESC", null, false);
	}

	public Object[] onInsertUser(String uid, String sessid, String token, String logout_token,
			String session_name, String mail, String status, String theme, String data, String init,
			String access, String picture, String timezone, String created, String name, String login,
			String language) {
		ContentValues vValues = new ContentValues();
		vValues.put("_uid", uid);
		vValues.put("_sessid", sessid);
		vValues.put("_token", token);
		vValues.put("_logout_token", logout_token);
		vValues.put("_session_name", session_name);
		vValues.put("_mail", mail);
		vValues.put("_status", status);
		vValues.put("_theme", theme);
		vValues.put("_data", data);
		vValues.put("_init", init);
		vValues.put("_access", access);
		vValues.put("_picture", picture);
		vValues.put("_timezone", timezone);
		vValues.put("_created", created);
		vValues.put("_name", name);
		vValues.put("_login", login);
		vValues.put("_language", language);
		vValues.put("type_shelf_display", 0);
		return insert(TABLE_USER, vValues);
	}

	public Object[] onUpdateUserTypeShelfDisplay(String name, int type) {
		ContentValues vValues = new ContentValues();
		vValues.put("type_shelf_display", type);
		return update(TABLE_USER, vValues, "_name = ?", new String[]{name});
	}

	public Object[] onDeleteUser() {
		return delete(TABLE_USER, null, null);
	}

	// ############################ book #####################################

	/** The user's shown books (code null) or the one book of that code, already on the first row. */
	public Object[] onFetchBook(String user, String code) {
		return onFetchBook(user, code, null);
	}

	/** As onFetchBook(user, code), keeping only books whose name contains name when it is not null. */
	public Object[] onFetchBook(String user, String code, String name) {
		String vSql = "SELECT * FROM " + TABLE_BOOK + " WHERE _user = ?";
		String[] vArgs;
		if (code != null) {
			vSql += " AND _code = ?";
			vArgs = new String[]{user, code};
		} else {
			vSql += " AND _show = 1";
			vArgs = new String[]{user};
		}
		if (name != null) {
			vSql += " AND _name LIKE ?";
			String[] vArgsName = new String[vArgs.length + 1];
			System.arraycopy(vArgs, 0, vArgsName, 0, vArgs.length);
			vArgsName[vArgs.length] = "%" + name + "%";
			vArgs = vArgsName;
		}
		return query(vSql + " ORDER BY _id", vArgs, true);
	}

	public Object[] onInsertBook(String user, String code, String name, String category,
			String short_description, String urldownload_cover, String urldownload_sidecover,
			String urldownload_filebook, String license, int show) {
		ContentValues vValues = new ContentValues();
		vValues.put("_user", user);
		vValues.put("_code", code);
		vValues.put("_name", name);
		vValues.put("_category", category);
		vValues.put("_short_description", short_description);
		vValues.put("_urldownload_cover", urldownload_cover);
		vValues.put("_urldownload_sidecover", urldownload_sidecover);
		vValues.put("_urldownload_filebook", urldownload_filebook);
		vValues.put("_license", license);
		vValues.put("_show", show);
		return insert(TABLE_BOOK, vValues);
	}

	public Object[] onUpdateShowBook(String user, String code, int show) {
		ContentValues vValues = new ContentValues();
		vValues.put("_show", show);
		return update(TABLE_BOOK, vValues, "_user = ? AND _code = ?", new String[]{user, code});
	}

	/** Deletes the user's book of that code, or all the user's books when code is null. */
	public Object[] onDeleteBook(String user, String code) {
		if (code == null) {
			return delete(TABLE_BOOK, "_user = ?", new String[]{user});
		}
		return delete(TABLE_BOOK, "_user = ? AND _code = ?", new String[]{user, code});
	}

	// ############################ library ##################################

	/** The libraries (_id, _name, _url), before the first row; this one returns the Cursor itself. */
	public Cursor onFetchLibrary() {
		Cursor vCursor = vDB.rawQuery("SELECT _id, _name, _url FROM " + TABLE_LIBRARY + " ORDER BY _id", null);
		vCursor.getCount();
		return vCursor;
	}

	public Object[] onInsertLibrary(String name, String url) {
		ContentValues vValues = new ContentValues();
		vValues.put("_name", name);
		vValues.put("_url", url);
		return insert(TABLE_LIBRARY, vValues);
	}

	public Object[] onUpdateLibrary(String id, String name, String url) {
		ContentValues vValues = new ContentValues();
		vValues.put("_name", name);
		vValues.put("_url", url);
		return update(TABLE_LIBRARY, vValues, "_id = ?", new String[]{id});
	}

	public Object[] onDeleteLibrary(String id) {
		return delete(TABLE_LIBRARY, "_id = ?", new String[]{id});
	}

	// ############################ notes / bookmarks ########################

	/** The book's notes (every type but bookmarks), before the first row. */
	public Object[] onFetchNote(String user, String bookId) {
		return query("SELECT * FROM " + TABLE_NOTE + " WHERE _user = ? AND _book_id = ? AND _type <> ? ORDER BY _page_id, _id",
				new String[]{user, bookId, TYPE_BOOKMARK}, false);
	}

	/** The book's bookmarks, by page, before the first row. */
	public Object[] onFetchBookMark(String user, String bookId) {
		return query("SELECT * FROM " + TABLE_NOTE + " WHERE _user = ? AND _book_id = ? AND _type = ? ORDER BY _page_id",
				new String[]{user, bookId, TYPE_BOOKMARK}, false);
	}

	public Object[] onInsertNote(String user, String bookId, int pageId, String type, float x, float y,
			String message) {
		ContentValues vValues = new ContentValues();
		vValues.put("_user", user);
		vValues.put("_book_id", bookId);
		vValues.put("_page_id", pageId);
		vValues.put("_type", type);
		vValues.put("_xcoordinate", x);
		vValues.put("_ycoordinate", y);
		vValues.put("_message", message);
		return insert(TABLE_NOTE, vValues);
	}

	/** Sets the message of the bookmark of that page. */
	public Object[] onUpdateNote(String user, String bookId, int pageId, String message) {
		ContentValues vValues = new ContentValues();
		vValues.put("_message", message);
		return update(TABLE_NOTE, vValues, "_user = ? AND _book_id = ? AND _page_id = ? AND _type = ?",
				new String[]{user, bookId, String.valueOf(pageId), TYPE_BOOKMARK});
	}

	public Object[] onDeleteBookMark(String user, String bookId, int pageId) {
		return delete(TABLE_NOTE, "_user = ? AND _book_id = ? AND _page_id = ? AND _type = ?",
				new String[]{user, bookId, String.valueOf(pageId), TYPE_BOOKMARK});
	}
}
