/*
 * Supplies the single row of the user settings menu that ShelfListView shows in its
 * DIALOG_SETTING_USER_NEW dialog. Each entry's click handler calls back into the host
 * ShelfListView and then closes that dialog. Logout, refresh and the three shelf layout choices
 * run ShelfListView methods directly. Register, forgot password and about open another of its
 * dialogs. The store, club, library and eBook-manage entries first check connectivity with
 * Utils.isOnline; when online they start an activity for result, otherwise they show a message.
 */
package com.prilano.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.download.EbookDownloadActivity;
import com.prilano.shelf.ShelfListView;
import com.prilano.store.EBookClub;
import com.prilano.store.MyLibrary;
import com.prilano.store.MyStore;
import com.prilano.utils.Utils;

/**
 * Adapter with no data list: the whole menu is one inflated layout, and every action goes through
 * the ShelfListView passed in.
 */
public class MyUserNewAdapter extends BaseAdapter{
	
	private String TAG = MyUserNewAdapter.class.getName();
	
	private Context vContext;
	private ShelfListView vShelfListView;
	private LayoutInflater vInflater;
	
	/**
	 * The application context is used only to get the inflater; the ShelfListView itself is kept
	 * as the target of every click callback and as the Context for the Intents and the online
	 * checks.
	 */
	public MyUserNewAdapter(ShelfListView pShelfListView){
		vShelfListView = pShelfListView;
		vContext = vShelfListView.getApplicationContext();
		vInflater = (LayoutInflater)vContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}

	@Override
	public int getCount() {
		// Exactly one row, so getView is called for position 0 only, and it ignores the position
		// anyway.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Nothing backs the row; its content comes entirely from the my_user_new_items layout.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
    	// A new view is inflated with no parent on every call, and all listeners are attached to
    	// that new instance.
    	View vv = vInflater.inflate(R.layout.my_user_new_items, null);
    	
    	TextView vTxtLogout 		= (TextView)vv.findViewById(R.id.vTxtLogout);
    	TextView vTxtRegister 		= (TextView)vv.findViewById(R.id.vTxtRegister);
    	TextView vTxtForgotPassword = (TextView)vv.findViewById(R.id.vTxtForgotPassword);
    	TextView vTxtAbout 			= (TextView)vv.findViewById(R.id.vTxtAbout);
    	TextView vTxtRefreshShelf	= (TextView)vv.findViewById(R.id.vTxtRefreshShelf);
    	TextView vTxteBookStore 	= (TextView)vv.findViewById(R.id.vTxteBookStore);
		TextView vTxteBookClub 		= (TextView)vv.findViewById(R.id.vTxteBookClub);
		// The club entry is hidden with GONE, so it takes no space and cannot be tapped, even
		// though a listener is still attached below.
		vTxteBookClub.setVisibility(View.GONE);
    	TextView vTxtMyLibrary 		= (TextView)vv.findViewById(R.id.vTxtMyLibrary);
    	TextView vTxtCover 			= (TextView)vv.findViewById(R.id.vTxtCover);
    	TextView vTxtSpineCover 	= (TextView)vv.findViewById(R.id.vTxtSpineCover);
    	TextView vTxtDetail 		= (TextView)vv.findViewById(R.id.vTxtDetatil);
    	TextView vTxteBookManage    = (TextView)vv.findViewById(R.id.vTxteBookManage);
    	
    	//Logout
    		vTxtLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs out first and then closes the settings dialog; the same act-then-dismiss
				// order is used by every entry below.
				vShelfListView.onLogout();
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
			}
		});
    		
		//Register
			vTxtRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The next dialog is shown before the settings dialog is dismissed, so one of the
				// two dialogs is always on screen during the switch.
				vShelfListView.showDialog(vShelfListView.DIALOG_REGISTER);
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
			}
		});
			
		//Forgot password
			vTxtForgotPassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vShelfListView.showDialog(vShelfListView.DIALOG_FORGOT_PASSWORD);
					vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});
			
			//Refresh Shelf
			vTxtRefreshShelf.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vShelfListView.onRefreshShelf();
					vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});
			
			//About
			vTxtAbout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vShelfListView.showDialog(vShelfListView.DIALOG_ABOUT);
					vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});
			
			//eBookStore
			vTxteBookStore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Store access needs the network; when offline, a toast-style message replaces
					// the launch.
					if(Utils.isOnline(vShelfListView)){
				        Intent i = new Intent(vShelfListView,MyStore.class);
				        // The same request code 1 is used for the store, club, library and
				        // eBook-manage launches, so a result cannot be told apart by its request
				        // code alone.
				        vShelfListView.startActivityForResult(i,1);
					} else {
						vShelfListView.onShowMessage("No Internet Connection"); 
					}
					
					// Dismissal happens whether or not the activity was launched.
					vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});
			
			//eBookClub
			vTxteBookClub.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(Utils.isOnline(vShelfListView)){
				        Intent i = new Intent(vShelfListView,EBookClub.class);
				        vShelfListView.startActivityForResult(i,1);
			        }else{
			        	vShelfListView.onShowMessage("No Internet Connection"); 
			        }
					
					vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});
			
			//MyLibrary
			vTxtMyLibrary.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
		        	if(Utils.isOnline(vShelfListView)){
				        Intent i = new Intent(vShelfListView,MyLibrary.class);
				        vShelfListView.startActivityForResult(i,1);
			        }else{
			        	vShelfListView.onShowMessage("No Internet Connection"); 
			        }
		        	
		        	vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});
			
			//Cover
			vTxtCover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cover, spine and detail each switch the shelf display mode through
					// ShelfListView.
					vShelfListView.onTypeCover();
					vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});
			
			//Spine Cover
			vTxtSpineCover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vShelfListView.onTypeSpine();
					vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});
			
			//Detail
			vTxtDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vShelfListView.onTypeDetail();
					vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});



			//eBook Manage
			vTxteBookManage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(Utils.isOnline(vShelfListView)){
						// The download screen's app-bar back button returns RESULT_OK with the
						// extra "activity" set to "mystore".
						Intent i = new Intent(vShelfListView,EbookDownloadActivity.class);
						vShelfListView.startActivityForResult(i,1);
					}else{
						vShelfListView.onShowMessage("No Internet Connection");
					}

					vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_USER_NEW);
				}
			});
			
					
		return vv;
	}

}
