/*
 * Shows the signed-in user's books as a list backed by a database cursor, and hosts every dialog
 * the shelf uses: menus, settings, login, registration, book deletion and stopping a download.
 * Each resume, pull-to-refresh or menu tap made before the user record exists starts a
 * ShelfListViewThread and swaps the list panel for the progress panel. setListViewAdapter later
 * fetches the books and shows the list again. The user record from MyApp.getUserAndDDcode is read
 * by position: entry 0 serves as the user name, entry 1 as the display type and entry 2 as the
 * first argument of onFetchBook. Opening a book parses its local pages.xml when present and
 * otherwise downloads it first.
 */
package com.prilano.shelf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.adapter.MyAnonynousNewAdapter;
import com.prilano.adapter.MyUserNewAdapter;
import com.prilano.adapter.ShelfCustomListViewAdapter;
import com.prilano.database.Database;
import com.prilano.download.xthread.notifyShelfDataSetChangedHandler;
import com.prilano.globalvars.MyApp;
import com.prilano.handler.AnonymousLoginHandler;
import com.prilano.handler.HandlerForgotPassword;
import com.prilano.handler.HandlerGetMyBook;
import com.prilano.handler.HandlerLogout;
import com.prilano.handler.HandlerParserPagesXML;
import com.prilano.handler.HandlerParserPagesXML3;
import com.prilano.handler.HandlerPreOpenBook;
import com.prilano.handler.HandlerRegisterUser;
import com.prilano.handler.HandlerShelfListView;
import com.prilano.handler.HandlerThreadPreloadingShelf;
import com.prilano.handler.SyncMyShelfHandler;
import com.prilano.handler.UnZipHandler;
import com.prilano.loader.DownloadFile;
import com.prilano.other.MyMenuAdapter;
import com.prilano.store.MyLibrary;
import com.prilano.store.MyStore;
import com.prilano.thread.AnonymousLoginThread;
import com.prilano.thread.ForgotPasswordThread;
import com.prilano.thread.LogoutThread;
import com.prilano.thread.ParserPagesXMLThread;
import com.prilano.thread.RegisterUserThread;
import com.prilano.thread.ShelfListViewThread;
import com.prilano.thread.ThreadSyncMyShelf;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

import java.io.File;

public class ShelfListView extends AppCompatActivity {

	/**
	 * Prefix used by most of the Logger.appendLog calls below, so log lines can be traced to this
	 * screen.
	 */
	private String TAG = ShelfListView.class.getName();
	
	/**
	 * The list that setListViewAdapter fills. It keeps its previous adapter when a fetch fails.
	 */
	private ListView vListView;
	
	/**
	 * Every method here that changes this panel or vMainProgressbar sets one to VISIBLE and the
	 * other to GONE, so exactly one of the two is shown at a time.
	 */
	public RelativeLayout vMainListView;
	
	public RelativeLayout vMainProgressbar;
	
	/**
	 * Set in onCreate from the Application object. It supplies the user record, the book folder
	 * path, the download objects and the shelf loader.
	 */
	private MyApp vMyApp;

	/**
	 * Null until the first successful setListViewAdapter. onNotifyDataSetChanged catches and logs
	 * the resulting exception if it is called before then.
	 */
	private ShelfCustomListViewAdapter vShelfListViewAapter;
	
	/**
	 * Nhung dialog chung cho toan he thong tuong ung voi phuong thuc onCreateDialog(int id, Bundle data)
	 */
	public final int DIALOG_LOADING = 0;
	/**
	 * DIALOG_STOP_DOWNLOAD and DIALOG_DELETE_BOOK must be shown with a Bundle that carries
	 * "book_code", because onCreateDialog reads it without a null check.
	 */
	public final int DIALOG_STOP_DOWNLOAD = 50;
	public final int DIALOG_DELETE_BOOK = 51;
	/**
	 * A request code for startActivityForResult, not a dialog id. onSearch uses it, and
	 * onActivityResult handles it separately from request code 1.
	 */
	public final int SEARCH_RESULT = 100;

	/**
	 * Khai bao dialog cho activity
	 */
	private final int DIALOG_MENU = 4;
	/**
	 * onShelfSetting chooses between the two plain settings ids and onShelfMenu chooses between
	 * the two _NEW ids, using the same user-name rule.
	 */
	private final int DIALOG_SETTING_ANONYMOUS = 5;
	private final int DIALOG_SETTING_USER = 6;
	public final int DIALOG_REGISTER = 7;
	public final int DIALOG_LOGIN = 8;
	public final int DIALOG_ABOUT = 9;
	/**
	 * The dialog for this id is built with an empty message. onPrepareDialog fills in the text
	 * from the "message" key before each showing.
	 */
	public final int DIALOG_SHOWMESSAGE = 10;
	public final int DIALOG_FORGOT_PASSWORD = 11;
	public final int DIALOG_SETTING_ANONYMOUS_NEW = 111;
	public final int DIALOG_SETTING_USER_NEW = 112;
	/**
	 * Shown when a book must be downloaded before it can open but the device is offline.
	 */
	public final int DIALOG_NO_CONNECT_INTERNET = 113;

	/**
	 * All of these handlers are constructed during instance initialisation, before onCreate runs,
	 * and each receives this activity.
	 */
	public HandlerThreadPreloadingShelf handlerThreadPreloadingShelf = new HandlerThreadPreloadingShelf(ShelfListView.this);
	public HandlerGetMyBook handlerGetMyBook = new HandlerGetMyBook(ShelfListView.this);
	public HandlerLogout handlerLogout = new HandlerLogout(ShelfListView.this);
	public HandlerPreOpenBook handlerPreOpenBook = new HandlerPreOpenBook(ShelfListView.this);
	public HandlerRegisterUser handlerRegisterUser = new HandlerRegisterUser(ShelfListView.this);
	public SyncMyShelfHandler vSyncMyShelfHandler = new SyncMyShelfHandler(ShelfListView.this);
	public HandlerParserPagesXML vHandlerParserPagesXML = new HandlerParserPagesXML(ShelfListView.this);
	public HandlerParserPagesXML3 vHandlerParserPagesXML3 = new HandlerParserPagesXML3(ShelfListView.this);
	public HandlerShelfListView vHandlerShelfListView = new HandlerShelfListView(ShelfListView.this);
	public UnZipHandler vUnZipHandler = new UnZipHandler(ShelfListView.this);
	public HandlerForgotPassword vHandlerForgotPassword = new HandlerForgotPassword(ShelfListView.this);
	public AnonymousLoginHandler vAnonymousLoginHandler = new AnonymousLoginHandler(ShelfListView.this);
	public notifyShelfDataSetChangedHandler vNotifyDataSetChangedHandler = new notifyShelfDataSetChangedHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before setFindViewById, because the view lookups need the
		// inflated layout. The progress panel stays visible until a load finishes.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf);
		setFindViewById();
		vMyApp = (MyApp)getApplication();
		/**
		 * Khai bao hien thi mac dinh cho view cho listview va progressbar
		 */
		vMainListView.setVisibility(View.GONE);
		vMainProgressbar.setVisibility(View.VISIBLE);
		swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The swipe spinner is stopped straight away. The progress panel that
				// onRefreshShelf shows acts as the busy indicator instead.
				swipeRefreshLayout.setRefreshing(false);
				onRefreshShelf();
			}
		});
	}
	
	/**
	 * Rebuilds the list from the database. onFetchBook returns an array whose entry 0 is a Boolean
	 * success flag and whose entry 1 is the Cursor. The adapter gets the display type parsed from
	 * user-record entry 1. A non-numeric value throws NumberFormatException, which is caught and
	 * logged, so the old adapter stays in place. The panels switch to the list before the query,
	 * so the list shows even when the fetch fails or returns no cursor.
	 */
	public void setListViewAdapter(){
		
		Database vDatabase = new Database(this);
		try {
			
			vMainListView.setVisibility(View.VISIBLE);
			vMainProgressbar.setVisibility(View.GONE);
			
			vDatabase.open();
			
			Object[] vResult = vDatabase.onFetchBook(vMyApp.getUserAndDDcode().get(2), null);
			
			if((Boolean)vResult[0]){
				Cursor vCu = (Cursor)vResult[1];
				if(vCu!=null){
					vShelfListViewAapter = new ShelfCustomListViewAdapter(this, vCu, Integer.parseInt(vMyApp.getUserAndDDcode().get(1)));
					vListView.setAdapter(vShelfListViewAapter);
					// the replaced list's cursor is closed
					if (vShelfCursor != null) vShelfCursor.close();
					vShelfCursor = vCu;
				}
			}
			
		} catch (Exception e) {
			Logger.appendLog(this, TAG+" : "+e.toString());
		} finally {
			// The database is closed on every path, including after an exception. The cursor is
			// not closed here, because the adapter keeps using it.
			vDatabase.close();
		}
	}
	
	/**
	 * The cursor behind the current adapter. It is replaced in setListViewAdapter and closed in
	 * onDestroy.
	 */
	private Cursor vShelfCursor;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vShelfCursor != null) vShelfCursor.close();
	}
	
	/**
	 * Holds the most recent progress dialog built by onCreateDialog for DIALOG_LOADING or id 1.
	 */
	private ProgressDialog progDialog;
	
	/**
	 * Asks the current adapter to redraw its rows. Any exception is caught and logged, including
	 * the one raised when no adapter exists yet.
	 */
	public void onNotifyDataSetChanged(){
		try {
			vShelfListViewAapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.appendLog(this, TAG+" : "+e.toString());
		}
	}
	
	public ProgressDialog mProgressDialog;
	
	/**
	 * When offline, only a toast appears and msg is dropped. When online, the text travels in a
	 * Bundle so that onPrepareDialog can put it into the reused dialog. Every exception here is
	 * silently discarded.
	 */
	public void onShowMessage(String msg){
		try {
			if(!Utils.isOnline(this)){
				Toast.makeText(this, "No Connect Internet", Toast.LENGTH_LONG).show();
			}else{
				Bundle vMessage = new Bundle();
				vMessage.putString("message", msg);
				showDialog(DIALOG_SHOWMESSAGE, vMessage);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Without a loaded user record, a tap restarts the shelf load instead of opening the menu.
	 */
	public void onShelfMenu2(View v){
		try {
			if(vMyApp.getUserAndDDcode()==null){
				new ShelfListViewThread(this).start();
				vMainListView.setVisibility(View.GONE);
				vMainProgressbar.setVisibility(View.VISIBLE);
			}else{
				showDialog(DIALOG_MENU);
			}
		} catch (Exception e) {
			Logger.appendLog(this,e.toString());
		}
	}
	
	/**
	 * Chooses the menu from the text after the first "@" in the user name. For example,
	 * "reader@ILOVEDRM" splits to ["reader", "ILOVEDRM"] and, because the comparison ignores case,
	 * opens the anonymous menu. "reader" alone, or "a@b@ilovedrm", whose second part is "b", opens
	 * the user menu.
	 */
	public void onShelfMenu(View v){
		try {
			if(vMyApp.getUserAndDDcode()==null){
				new ShelfListViewThread(this).start();
				vMainListView.setVisibility(View.GONE);
				vMainProgressbar.setVisibility(View.VISIBLE);
			}else{
				String[] usernameAll = vMyApp.getUserAndDDcode().get(0).split("@");
				if(usernameAll.length>1){
					if(usernameAll[1].equalsIgnoreCase("ilovedrm")){
						showDialog(DIALOG_SETTING_ANONYMOUS_NEW);
					}else{
						showDialog(DIALOG_SETTING_USER_NEW);
					}
				}else{
					showDialog(DIALOG_SETTING_USER_NEW);
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Follows the same user-name rule as onShelfMenu but opens the older settings dialogs. There
	 * is no try block here, so exceptions reach the caller.
	 */
	public void onShelfSetting(View v){
		
		if(vMyApp.getUserAndDDcode()==null){
			new ShelfListViewThread(this).start();
			vMainListView.setVisibility(View.GONE);
			vMainProgressbar.setVisibility(View.VISIBLE);
		}else{
			String[] usernameAll = vMyApp.getUserAndDDcode().get(0).split("@");
			if(usernameAll.length>1){
				if(usernameAll[1].equalsIgnoreCase("ilovedrm")){
					showDialog(DIALOG_SETTING_ANONYMOUS);
				}else{
					showDialog(DIALOG_SETTING_USER);
				}
			}else{
				showDialog(DIALOG_SETTING_USER);
			}
		}
	}
	
	/**
	 * Only closes this screen. The no-argument onLogout further down is the one that starts
	 * LogoutThread.
	 */
	public void onLogout(View v){
		finish();
	}
	
	/**
	 * Each display-type method posts its work to the main looper, so it runs after the menu click
	 * that called it has returned. Index 1 of the user record holds the current type: 0 is cover,
	 * 1 is spine and 2 is detail. The database is written and the list rebuilt only when the type
	 * changes.
	 */
	public void onTypeCover(){
		
		Handler vHandler = new Handler();
		vHandler.post(new Runnable() {
			
			@Override
			public void run() {
				int typeShelfDisplay = Integer.parseInt(vMyApp.getUserAndDDcode().get(1));
				if(typeShelfDisplay != 0){
					Database vDatabase = new Database(ShelfListView.this);
					vDatabase.open();
					// The new type is stored against the user name in entry 0. setListViewAdapter
					// then reads entry 1 again when it builds the new adapter.
					vDatabase.onUpdateUserTypeShelfDisplay(vMyApp.getUserAndDDcode().get(0), 0);
					vDatabase.close();
					setListViewAdapter();
				}
			}
		});
	}
	
	public void onTypeSpine(){
		
		Handler vHandler = new Handler();
		vHandler.post(new Runnable() {
			
			@Override
			public void run() {
				int typeShelfDisplay = Integer.parseInt(vMyApp.getUserAndDDcode().get(1));
				if(typeShelfDisplay != 1){
					Database vDatabase = new Database(ShelfListView.this);
					vDatabase.open();
					vDatabase.onUpdateUserTypeShelfDisplay(vMyApp.getUserAndDDcode().get(0), 1);
					vDatabase.close();
					setListViewAdapter();
				}
			}
		});
	}
	
	public void onTypeDetail(){
		
		Handler vHandler = new Handler();
		vHandler.post(new Runnable() {
			
			@Override
			public void run() {
				int typeShelfDisplay = Integer.parseInt(vMyApp.getUserAndDDcode().get(1));
				if(typeShelfDisplay != 2){
					Database vDatabase = new Database(ShelfListView.this);
					vDatabase.open();
					vDatabase.onUpdateUserTypeShelfDisplay(vMyApp.getUserAndDDcode().get(0), 2);
					vDatabase.close();
					setListViewAdapter();
					// Unlike the other two display types, detail also asks the newly built adapter
					// to redraw.
					onNotifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the shelf loader's executor is stopped first, when one exists, and the activity
		// then finishes. The event is still passed to the superclass afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try {
				if(vMyApp.shelfLoader != null){
					vMyApp.shelfLoader.stopExecutorService();
				}	
				finish();
			} catch (Exception e) {
				Logger.appendLog(this, e.toString());
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		if(id==DIALOG_SHOWMESSAGE){
			if(args!=null){
				try {
					String message = args.getString("message");
					AlertDialog alert = (AlertDialog)dialog;
					alert.setMessage(message);
				} catch (Exception e) {
					Logger.appendLog(this, e.toString());
				}
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, final Bundle data) {
		
		switch (id) {
		
			case DIALOG_NO_CONNECT_INTERNET:
			    return new AlertDialog.Builder(ShelfListView.this)
			        .setTitle(R.string.app_name)
			        .setMessage("Please Check Internet Connection.")
			        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();
			            }
			        }).show();
				
			// Not cancellable, so the user cannot dismiss it with back. Code must dismiss or
			// remove it.
			case DIALOG_LOADING:
				progDialog = new ProgressDialog(this);
				progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progDialog.setTitle(R.string.dialog_loading_title);
				progDialog.setMessage(getResources().getString(R.string.dialog_loading_message));
				progDialog.setCancelable(false);
				return progDialog;
			case 1:
				progDialog = new ProgressDialog(this);
				progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialog.setMessage("Dollars in checking account:");
				return progDialog;
			case 2:
			    return new AlertDialog.Builder(ShelfListView.this)
		        .setTitle("Delete entry")
		        .setMessage("Are you sure you want to delete this entry?")
		 
		        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) { 
		            }
		 
		        })
		        .setNegativeButton("No", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		 
		            }
		        })
		        .show();
			case DIALOG_DELETE_BOOK:
				
				// The book code from the Bundle is kept as the tag of an inflated view, so the Yes
				// handler can read it back later. A null data Bundle throws here without being
				// caught.
				final View vDeleteBook = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pass_data_between_dialog, null);
				TextView vTxt1 = (TextView)vDeleteBook.findViewById(R.id.txt_1);
				vTxt1.setTag(data.get("book_code"));
				
				AlertDialog.Builder builder4 = new AlertDialog.Builder(ShelfListView.this);
				builder4.setTitle(R.string.app_name);
				builder4.setView(vDeleteBook);
				builder4.setMessage("Are you sure delete book?");
				builder4.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The dialog is removed before the folder is deleted. For example, book
						// folder "/bmo" and code "B12" give the directory "/bmo/B12". No database
						// row is changed here. The list is only asked to redraw.
						removeDialog(DIALOG_DELETE_BOOK);
						Utils.deleteDirectory(new File(vMyApp.getPathFileBMO()+"/"+vTxt1.getTag()));
						onNotifyDataSetChanged();
						
					}
				});
				builder4.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						removeDialog(DIALOG_DELETE_BOOK);
					}
				});

				Dialog dialog4 = builder4.create();
				dialog4.setCanceledOnTouchOutside(true);
				return dialog4;

			case DIALOG_STOP_DOWNLOAD:
				
				final View vStopDownload = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pass_data_between_dialog, null);
				TextView txt_1 = (TextView)vStopDownload.findViewById(R.id.txt_1);
				txt_1.setTag(data.get("book_code"));
				
				AlertDialog.Builder builder5 = new AlertDialog.Builder(ShelfListView.this);
				builder5.setTitle(R.string.app_name);
				builder5.setView(vStopDownload);
				builder5.setMessage("Are you sure stop download book?");
				builder5.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						removeDialog(DIALOG_STOP_DOWNLOAD);
						// The download is cancelled by the code turned into a String. A missing
						// tag becomes the text "null".
						vMyApp.vDownloader.onCancelTask(String.valueOf(txt_1.getTag()));

					}
				});
				builder5.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						removeDialog(DIALOG_STOP_DOWNLOAD);
					}
				});

				Dialog dialog5 = builder5.create();
				dialog5.setCanceledOnTouchOutside(true);
				return dialog5;
				
			case DIALOG_MENU:
				AlertDialog.Builder menuMain = new AlertDialog.Builder(this);
				menuMain.setTitle(getString(R.string._header_menu_title));
				// Item positions follow the rows of MyMenuAdapter: 0 store, 1 library, 2 cover, 3
				// spine and 4 detail. Both activities start with request code 1, so
				// onActivityResult handles their result through its "activity" extra. The menu is
				// removed after any choice.
				menuMain.setAdapter(new MyMenuAdapter(this), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							try {
								startActivityForResult(new Intent(ShelfListView.this, MyStore.class), 1);
							} catch (Exception e) {
								
							}
							break;
						case 1:
							try {
								startActivityForResult(new Intent(ShelfListView.this, MyLibrary.class), 1);
							} catch (Exception e) {
								
							}
							break;
						case 2:
							try {
								onTypeCover();
							} catch (Exception e) {
								
							}
							break;
						case 3:
							try {
								onTypeSpine();
							} catch (Exception e) {
								
							}
							break;
						case 4:
							try {
								onTypeDetail();
							} catch (Exception e) {
								
							}
							break;

						default:
							break;
						}
						removeDialog(DIALOG_MENU);
					}
				});
				Dialog dialog2 = menuMain.create();
				dialog2.setCanceledOnTouchOutside(true);
				return dialog2;
				
			case DIALOG_SETTING_ANONYMOUS:
				AlertDialog.Builder menuSetting1 = new AlertDialog.Builder(this);
				menuSetting1.setTitle(R.string._header_settings);
				menuSetting1.setCancelable(true);
				// Positions of the setting_anonymous items: 0 login, 1 register, 2 sync shelf and
				// 3 about.
				menuSetting1.setItems(R.array.setting_anonymous, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							try {
								showDialog(DIALOG_LOGIN);
							} catch (Exception e) {
								Logger.appendLog(ShelfListView.this, TAG+" : "+e.toString());
							}
							break;
						case 1:
							try {
								showDialog(DIALOG_REGISTER);
							} catch (Exception e) {
								Logger.appendLog(ShelfListView.this, TAG+" : "+e.toString());
							}
							break;
						case 2:
							try {
								new ThreadSyncMyShelf(ShelfListView.this).start();
							} catch (Exception e) {
								Logger.appendLog(ShelfListView.this, TAG+" : "+e.toString());								
							}
							break;
						case 3:
							try {
								showDialog(DIALOG_ABOUT);
							} catch (Exception e) {
								Logger.appendLog(ShelfListView.this, TAG+" : "+e.toString());
							}
							break;

						default:
							break;
						}
					}
				});
				Dialog dialog3 = menuSetting1.create();
				dialog3.setCanceledOnTouchOutside(true);
				return dialog3;
			case DIALOG_SETTING_USER:
				
				AlertDialog.Builder menuSetting = new AlertDialog.Builder(ShelfListView.this);
				menuSetting.setTitle(R.string._header_settings);
				menuSetting.setCancelable(true);
				// Positions of the setting_login items: 0 logout, which runs only when online, 1
				// register, 2 sync shelf and 3 about.
				menuSetting.setItems(R.array.setting_login, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							try {
								if(Utils.isOnline(ShelfListView.this)){
									new LogoutThread(ShelfListView.this).start();
								}else{
									Toast.makeText(getApplicationContext(), "No Connect Internet", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Logger.appendLog(ShelfListView.this, TAG+" : "+e.toString());
							}
							break;
						case 1:
							try {
								showDialog(DIALOG_REGISTER);
							} catch (Exception e) {
								Logger.appendLog(ShelfListView.this, TAG+" : "+e.toString());
							}
							break;
						case 2:
							try {
								new ThreadSyncMyShelf(ShelfListView.this).start();
							} catch (Exception e) {
								Logger.appendLog(ShelfListView.this, TAG+" : "+e.toString());								
							}
							break;
						case 3:
							try {
								showDialog(DIALOG_ABOUT);
							} catch (Exception e) {
								Logger.appendLog(ShelfListView.this, TAG+" : "+e.toString());
							}
							break;
						default:
							break;
						}
					}
				});
				Dialog dialogSettingUser = menuSetting.create();
				dialogSettingUser.setCanceledOnTouchOutside(true);
				return dialogSettingUser;
				
			case DIALOG_REGISTER:
				final View registerView = getLayoutInflater().inflate(R.layout.register2, null);
				return new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_header_register)
					.setView(registerView)
		            .setPositiveButton(R.string.dialog_header_register,new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	EditText edtUserLogin = (EditText)registerView.findViewById(R.id.edtUserLogin);
		                	EditText edtEmail = (EditText)registerView.findViewById(R.id.edtEmail);
		                	EditText edtPassword = (EditText)registerView.findViewById(R.id.edtPassword);
		                	EditText edtRepeatPassword = (EditText)registerView.findViewById(R.id.edtRepeatPassword);
		                	
			                // All four fields are trimmed, so input of only spaces counts as
			                // empty. The checks run in order and show one toast each. For example,
			                // an empty user name with email "a@b" and both passwords filled
			                // reports the user name. Passwords "x1" and "x2" report a mismatch.
			                // Registration starts only when every check passes and the device is
			                // online.
			                String username = edtUserLogin.getText().toString().trim();
			                String email = edtEmail.getText().toString().trim();
			                String password = edtPassword.getText().toString().trim();
			                String repeatPassword = edtRepeatPassword.getText().toString().trim();
			                
			                if(email.length()==0 && password.length()==0 && repeatPassword.length()==0){
			                	Toast.makeText(getApplicationContext(), "Email and Password and Repeat Password Empty !", Toast.LENGTH_LONG).show();
			                }else if(username.length()==0){
			                	Toast.makeText(getApplicationContext(), "User LoginActivity Empty !", Toast.LENGTH_LONG).show();
			                }else if(email.length()==0){
			                	Toast.makeText(getApplicationContext(), "Email Empty !", Toast.LENGTH_LONG).show();
			                }else if(password.length()==0){
			                	Toast.makeText(getApplicationContext(), "Password Empty !", Toast.LENGTH_LONG).show();
			                }else if(repeatPassword.length()==0){
			                	Toast.makeText(getApplicationContext(), "Repeat Password Empty !", Toast.LENGTH_LONG).show();
			                }else if(!password.equals(repeatPassword)){
			                	Toast.makeText(getApplicationContext(), "Password and Repeat Password not Match !", Toast.LENGTH_LONG).show();
			                }else{
			                	if(Utils.isOnline(ShelfListView.this)){
			                		new RegisterUserThread(ShelfListView.this, username, email, password).start();
			                	}else{
			                		Toast.makeText(getApplicationContext(), "Please check Internet.", Toast.LENGTH_LONG).show();
			                	}
			                }
		                }
		            })
		            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	dialog.dismiss();
		                }
		            })
		            .create();
			case DIALOG_LOGIN:
				final View loginView = getLayoutInflater().inflate(R.layout.login2, null);
				AlertDialog.Builder loginApp = new AlertDialog.Builder(this);
				loginApp.setTitle(R.string.dialog_header_login);
				loginApp.setView(loginView);
				
				loginApp.setPositiveButton(R.string.dialog_header_login, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Login asks only for email and password. It starts AnonymousLoginThread
						// without the online check that registration uses.
						EditText edtEmail = (EditText)loginView.findViewById(R.id.edtEmail);
						EditText edtPassword = (EditText)loginView.findViewById(R.id.edtPassword);
						// Unlike the register dialog, these fields are not trimmed.
						String email = edtEmail.getText().toString();
						String password = edtPassword.getText().toString();

						if(email.length()==0 && password.length()==0){
							Toast.makeText(getApplicationContext(), "Email and Password Empty !", Toast.LENGTH_LONG).show();
						}else if(email.length()==0){
							Toast.makeText(getApplicationContext(), "Email Empty !", Toast.LENGTH_LONG).show();
						}else if(password.length()==0){
							Toast.makeText(getApplicationContext(), "Password Empty !", Toast.LENGTH_LONG).show();
						}else{
							new AnonymousLoginThread(ShelfListView.this, email, password).start();
						}
					}
				});
				loginApp.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

				Dialog dialog6 = loginApp.create();
				dialog6.setCanceledOnTouchOutside(true);
				return dialog6;
			
			case DIALOG_ABOUT:
				try {
					// Any failure while filling the view is swallowed, which ends in a null
					// return. This includes a missing user record when entry 0 is read.
					final View aboutView = getLayoutInflater().inflate(R.layout.about, null);
					TextView id_library = (TextView) aboutView.findViewById(R.id.id_library);
					TextView id_library_url = (TextView) aboutView.findViewById(R.id.id_library_url);
					
					TextView id_name = (TextView) aboutView.findViewById(R.id.id_name);
					TextView id_device = (TextView)aboutView.findViewById(R.id.id_device);
					TextView id_viewer_version = (TextView)aboutView.findViewById(R.id.id_viewer_version);
					
					TextView main_web_url = (TextView) aboutView.findViewById(R.id.main_web_url);
					TextView copy_right = (TextView) aboutView.findViewById(R.id.copy_right);
					id_library.setText("Example Reading Hall");
					id_library_url.setText("reading-hall.example");
					id_name.setText(vMyApp.getUserAndDDcode().get(0));
					id_device.setText(android.os.Build.MANUFACTURER+" - "+android.os.Build.MODEL);
					id_viewer_version.setText(Utils.getApplicationVersionName(ShelfListView.this));
					main_web_url.setText("reading-hall.example");
					copy_right.setText("Example Reading Hall");
					
					Dialog dialog7 = new AlertDialog.Builder(this)
					.setView(aboutView)
		            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	removeDialog(DIALOG_ABOUT);
		                }
		            })
		            .create();
					return dialog7;
				} catch (Exception e) {
					
				}
				break;
			case DIALOG_SHOWMESSAGE:
				
				// Built with an empty message and shown at once. onPrepareDialog supplies the real
				// text.
				AlertDialog dialog8 = new AlertDialog.Builder(this)
				.setTitle("MESSAGE")
				.setMessage("")
		        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) { 
		            	removeDialog(DIALOG_SHOWMESSAGE);
		            }
		 
		        })
		        .show();
				
				return dialog8;
			case DIALOG_FORGOT_PASSWORD:
				
				final View forgotPasswordView = getLayoutInflater().inflate(R.layout.forgot_password, null);
				
				AlertDialog.Builder forgotPassword = new AlertDialog.Builder(this);
				forgotPassword.setTitle("Forgot Password");
				forgotPassword.setView(forgotPasswordView);
				forgotPassword.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						EditText edtEmail = (EditText)forgotPasswordView.findViewById(R.id.edtEmail);
						// The email is not trimmed. With an empty field, only a toast appears. The
						// dialog is removed either way, so the next showing starts blank.
						String email = edtEmail.getText().toString();
						
						if(email.length()==0){
							Toast.makeText(getApplicationContext(), "User LoginActivity or Email Empty !", Toast.LENGTH_LONG).show();
						}else{
							new ForgotPasswordThread(ShelfListView.this, email).start();
						}
						
						removeDialog(DIALOG_FORGOT_PASSWORD);
					}
				});
				forgotPassword.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeDialog(DIALOG_FORGOT_PASSWORD);
					}
				});
				
				Dialog dialog9 = forgotPassword.create();
				// Touching outside does not close this dialog. Only OK or Cancel does.
				dialog9.setCanceledOnTouchOutside(false);
				
				return dialog9;
			case DIALOG_SETTING_ANONYMOUS_NEW:
				AlertDialog.Builder menuMain22 = new AlertDialog.Builder(this);
				menuMain22.setTitle(getString(R.string._header_menu_title));
				// The rows come from MyAnonynousNewAdapter. The click handler does not look at
				// which row was tapped.
				menuMain22.setAdapter(new MyAnonynousNewAdapter(this), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeDialog(DIALOG_MENU);
					}
				});
				Dialog dialog22 = menuMain22.create();
				dialog22.setCanceledOnTouchOutside(true);
				return dialog22;
			case DIALOG_SETTING_USER_NEW:
				AlertDialog.Builder menuMain2 = new AlertDialog.Builder(this);
				menuMain2.setTitle(getString(R.string._header_menu_title));
				// The rows come from MyUserNewAdapter. The click handler does not look at which
				// row was tapped.
				menuMain2.setAdapter(new MyUserNewAdapter(this), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeDialog(DIALOG_MENU);
					}
				});
				Dialog dialog2x = menuMain2.create();
				dialog2x.setCanceledOnTouchOutside(true);
				return dialog2x;				

		}
		return null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}
	
	/**
	 * Called from onCreate after setContentView. It hides the screen-size label and sets the
	 * initial state of showing progress with the list hidden.
	 */
	private void setFindViewById(){
		
		vListView = (ListView)findViewById(R.id.vListView);
		
		TextView txt_screen_size_shelf = (TextView)findViewById(R.id.txt_screen_size);
		txt_screen_size_shelf.setVisibility(View.GONE);
		
		vMainListView = (RelativeLayout)findViewById(R.id.vMainListView);
		vMainProgressbar = (RelativeLayout)findViewById(R.id.vMainProgressbar);
		
		vMainListView.setVisibility(View.GONE);
		vMainProgressbar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			
			if(requestCode==1){
				if(data.getExtras()!=null){
					Bundle _extd = data.getExtras();
					if(!_extd.getString("activity").equalsIgnoreCase("logout")){
						if(_extd.getString("activity").equalsIgnoreCase("mystore")){
							recreate();
						}else if(_extd.getString("activity").equalsIgnoreCase("mylibrary")){
							recreate();
						}else if(_extd.getString("activity").equalsIgnoreCase("register")){
								new ShelfListViewThread(this).start();
								vMainListView.setVisibility(View.GONE);
								vMainProgressbar.setVisibility(View.VISIBLE);
								showDialog(DIALOG_LOGIN);
						}else if(_extd.getString("activity").equalsIgnoreCase("openbook")){
							
							String bookcode = data.getStringExtra("result");
							// For example, code "B12" checks "<book folder>/B12/pages.xml". When
							// that file exists, the book is parsed from disk. Otherwise, online,
							// it is downloaded from URL_ATTACH_FILE with pBook, pUser and pDevice
							// set to the code, user name and device UUID. Offline, the
							// no-connection dialog is shown.
							String pages_xml = vMyApp.getPathFileBMO()+"/"+bookcode+"/pages.xml";
							File pagesFile = new File(pages_xml);
							
							if(pagesFile.exists()){
								new ParserPagesXMLThread(this, bookcode).start();
							}else{
								
								if(Utils.isOnline(this)){
									String url = vMyApp.URL_ATTACH_FILE+"?pBook="+bookcode+"&pUser="+vMyApp.getUserAndDDcode().get(0)+"&pDevice="+Utils.getUUID(this);
									DownloadFile down = new DownloadFile(this, this);
									down.execute(bookcode,url);
								}else{
									showDialog(DIALOG_NO_CONNECT_INTERNET);
								}
							}
							
						}
					}
				}
			}else if(requestCode==SEARCH_RESULT){
				// A search result is acted on only when MyShelfSearch returned RESULT_OK. The book
				// is then opened the same way as an "openbook" result.
				if(resultCode==RESULT_OK){
					
					String bookcode = data.getStringExtra("result");
					String pages_xml = vMyApp.getPathFileBMO()+"/"+bookcode+"/pages.xml";
					File pagesFile = new File(pages_xml);
					
					if(pagesFile.exists()){
						new ParserPagesXMLThread(this, bookcode).start();
					}else{
						
						if(Utils.isOnline(this)){
							String url = vMyApp.URL_ATTACH_FILE+"?pBook="+bookcode+"&pUser="+vMyApp.getUserAndDDcode().get(0)+"&pDevice="+Utils.getUUID(this);
							DownloadFile down = new DownloadFile(this, this);
							down.execute(bookcode,url);
						}else{
							showDialog(DIALOG_NO_CONNECT_INTERNET);
						}
					}
					
				}
			}
			
		} catch (Exception e) {
			Logger.appendLog(this, e.toString());
		}
		
	}
	
	/**
	 * Logs out only when online. Otherwise a toast is shown and nothing else changes.
	 */
	public void onLogout(){
		
		try {

			if(Utils.isOnline(this)){
				new LogoutThread(this).start();
			}else{
				Toast.makeText(getApplicationContext(), "No Connect Internet", Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			Logger.appendLog(this, TAG+" : "+e.toString());
		}
		
	}
	
	public void onSearch(View v){
		EditText vEdtSearch = (EditText)findViewById(R.id.vEdtSearch);
		try {
			
			// The text is trimmed, so "  tolstoy " is sent as "tolstoy" under the key
			// "key_search". Whitespace-only input shows a toast instead. Exceptions are discarded.
			String searchText = vEdtSearch.getText().toString().trim();
			if(searchText.length()>0){
				Intent intent = new Intent(this, MyShelfSearch.class);
				Bundle bundle22 = new Bundle();
				bundle22.putString("key_search", searchText);
				intent.putExtras(bundle22);
				this.startActivityForResult(intent, SEARCH_RESULT);
			}else{
				Toast.makeText(this, "Empty Key Search ...", Toast.LENGTH_LONG).show();
			}
			
			
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Assigned in onCreate. Its refresh listener calls onRefreshShelf.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Each call starts a new loading thread. Nothing here waits for or checks an earlier one.
	 */
	public void onRefreshShelf(){
		
		try {
			new ShelfListViewThread(this).start();
			vMainListView.setVisibility(View.GONE);
			vMainProgressbar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Logger.appendLog(this, e.toString());
		}
	}
	
	@Override
	public void onResume() {
		// Runs after onCreate and on every return to this screen, including after recreate. This
		// makes it the place where the first shelf load starts.
		super.onResume();
		new ShelfListViewThread(ShelfListView.this).start();
		vMainListView.setVisibility(View.GONE);
		vMainProgressbar.setVisibility(View.VISIBLE);
		
	}
}
