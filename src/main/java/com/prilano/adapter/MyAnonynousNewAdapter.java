/*
 * Supplies exactly one row, the option menu shown in the ShelfListView dialog identified by
 * DIALOG_SETTING_ANONYMOUS_NEW. Every tapped option acts on the shelf screen and then dismisses
 * that dialog. Login, register, forgot-password and about open other dialogs, while refresh and
 * the cover, spine and detail options call shelf methods. Store, club and library start activities
 * only when Utils.isOnline reports a connection; otherwise they show a "No Internet Connection"
 * message. The row is inflated fresh on each getView call, and nothing is cached.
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
import com.prilano.shelf.ShelfListView;
import com.prilano.store.EBookClub;
import com.prilano.store.MyLibrary;
import com.prilano.store.MyStore;
import com.prilano.utils.Utils;

public class MyAnonynousNewAdapter extends BaseAdapter {
	private Context vContext;
	private LayoutInflater vInflater;
	private ShelfListView vShelfListView;
	
	public MyAnonynousNewAdapter(ShelfListView aShelfListView) {
		vShelfListView = aShelfListView;
		vContext = aShelfListView.getApplicationContext();
		vInflater = (LayoutInflater)vContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Fixed at one because the whole menu is a single row, so getView ignores position.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// A constant id is enough because there is only ever one row.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: each call inflates and wires a new row, so listeners never carry
		// state from an earlier bind.
		View v = vInflater.inflate(R.layout.my_anonynous_new_items, null);
		
		TextView vTxtLogin = (TextView)v.findViewById(R.id.vTxtLogin);
		TextView vTxtRegister = (TextView)v.findViewById(R.id.vTxtRegister);
		TextView vTxtForgotPassword = (TextView)v.findViewById(R.id.vTxtForgotPassword);
		TextView vTxtAbout = (TextView)v.findViewById(R.id.vTxtAbout);
		TextView vTxtRefreshShelf = (TextView)v.findViewById(R.id.vTxtRefreshShelf);
		
		TextView vTxteBookStore = (TextView)v.findViewById(R.id.vTxteBookStore);
		TextView vTxteBookClub = (TextView)v.findViewById(R.id.vTxteBookClub);
		TextView vTxtMyLibrary = (TextView)v.findViewById(R.id.vTxtMyLibrary);
				
		TextView vTxtCover = (TextView)v.findViewById(R.id.vTxtCover);
		TextView vTxtSpineCover = (TextView)v.findViewById(R.id.vTxtSpineCover);
		TextView vTxtDetatil = (TextView)v.findViewById(R.id.vTxtDetatil);
		
		vTxtLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next dialog is shown before this menu dialog is dismissed, and each option
				// keeps the same act-then-dismiss order.
				vShelfListView.showDialog(vShelfListView.DIALOG_LOGIN);
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		vTxtRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vShelfListView.showDialog(vShelfListView.DIALOG_REGISTER);
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		vTxtForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vShelfListView.showDialog(vShelfListView.DIALOG_FORGOT_PASSWORD);
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		vTxtRefreshShelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vShelfListView.onRefreshShelf();
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		vTxtAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vShelfListView.showDialog(vShelfListView.DIALOG_ABOUT);
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		

		vTxteBookStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store, club and library options share request code 1 and launch from the
				// shelf screen, so their results return to ShelfListView's onActivityResult.
				if(Utils.isOnline(vShelfListView)){
					vShelfListView.startActivityForResult(new Intent(vShelfListView,MyStore.class), 1);
				}else{
					vShelfListView.onShowMessage("No Internet Connection");
				}
				
				// Dismissal runs whether or not the activity was started, so the menu also closes
				// when offline.
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		vTxteBookClub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isOnline(vShelfListView)){
					vShelfListView.startActivityForResult(new Intent(vShelfListView,EBookClub.class), 1);
				}else{
					vShelfListView.onShowMessage("No Internet Connection");
				}
				
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		vTxtMyLibrary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isOnline(vShelfListView)){
					vShelfListView.startActivityForResult(new Intent(vShelfListView,MyLibrary.class), 1);
				}else{
					vShelfListView.onShowMessage("No Internet Connection");
				}
				
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		// The cover, spine and detail options each call the matching onType method on the shelf,
		// then close the menu.
		vTxtCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				vShelfListView.onTypeCover();
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		vTxtSpineCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vShelfListView.onTypeSpine();
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		vTxtDetatil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vShelfListView.onTypeDetail();
				vShelfListView.dismissDialog(vShelfListView.DIALOG_SETTING_ANONYMOUS_NEW);
			}
		});
		
		return v;
	}
	
	private String TAG = MyAnonynousNewAdapter.class.getName();
}
