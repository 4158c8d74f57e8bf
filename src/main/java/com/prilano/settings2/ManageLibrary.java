/*
 * Activity that shows every stored library in a list and lets the adapter call back to edit or
 * delete one. onLoadLibrary copies the Database cursor into LibraryItem objects and closes the
 * cursor and the database before building the adapter, so the adapter gets plain objects. Edits go
 * through AddNetWork with the row's id, name and url as extras; deletes run after a confirmation
 * dialog and reload at once.
 */
package com.prilano.settings2;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.adapter.ManageLibraryAdapter;
import com.prilano.database.Database;
import com.prilano.items.LibraryItem;

import java.util.ArrayList;

/**
 * Lists the stored libraries; adding and editing open AddNetWork, deleting asks first. The list
 * reloads on every resume, so it shows what AddNetWork stored.
 */
public class ManageLibrary extends AppCompatActivity {

	private ListView vListLibrary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_library);
		vListLibrary = (ListView) findViewById(R.id.vListLibrary);
		findViewById(R.id.vBtnAddLibrary).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ManageLibrary.this, AddNetWork.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also covers the first show, since onResume follows
		// onCreate.
		onLoadLibrary();
	}

	private void onLoadLibrary() {
		ArrayList<LibraryItem> vItems = new ArrayList<LibraryItem>();
		Database vDatabase = new Database(getApplicationContext()).open();
		Cursor c = vDatabase.onFetchLibrary();
		// moveToNext starts before the first row, so an empty table gives an empty list.
		while (c.moveToNext()) {
			vItems.add(new LibraryItem(c.getString(c.getColumnIndex("_id")),
					c.getString(c.getColumnIndex("_name")), c.getString(c.getColumnIndex("_url"))));
		}
		c.close();
		vDatabase.close();
		// A new adapter on each reload replaces the whole list.
		vListLibrary.setAdapter(new ManageLibraryAdapter(this, vItems));
	}

	public void onEditLibrary(String pID, String pName, String pURL) {
		Intent i = new Intent(this, AddNetWork.class);
		// The id extra puts AddNetWork into edit mode.
		i.putExtra("id", pID);
		i.putExtra("name", pName);
		i.putExtra("url", pURL);
		startActivity(i);
	}

	/**
	 * pID is final because the dialog's listener uses it after this method returns.
	 */
	public void onDeleteLibrary(final String pID, String pName) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string._library_delete_confirm, pName))
				.setPositiveButton(R.string._library_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Database vDatabase = new Database(getApplicationContext()).open();
						vDatabase.onDeleteLibrary(pID);
						vDatabase.close();
						// Showing a dialog does not trigger onResume, so the list is reloaded
						// directly.
						onLoadLibrary();
					}
				})
				.setNegativeButton(R.string._library_cancel, null)
				.show();
	}
}
