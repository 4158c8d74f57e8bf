/*
 * Activity that runs one search when created: it looks up stored books by the key text for the
 * third getUserAndDDcode entry and shows them through MyShelfSearchAdapter, or a not-found line
 * when none match. onOpenBook sets the result and finishes, so the activity that started this one
 * gets the chosen code. Exceptions while searching are logged.
 */
package com.prilano.shelf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.adapter.MyShelfSearchAdapter;
import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.utils.Logger;

/**
 * Lists the signed-in user's stored books whose name contains the "key_search" extra. A tap on a
 * book returns RESULT_OK with its code as the "result" extra; the shelf opens it (request 100).
 */
public class MyShelfSearch extends AppCompatActivity {

	private String TAG = MyShelfSearch.class.getName();

	private ListView vListView;

	private TextView vTxtNotFound;

	private MyApp vMyApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_search);
		vMyApp = (MyApp) getApplication();
		vListView = (ListView) findViewById(R.id.vListViewSearch);
		vTxtNotFound = (TextView) findViewById(R.id.vTxtSearchNotFound);

		String vKeySearch = getIntent().getStringExtra("key_search");
		setTitle(getString(R.string.shelf_search_title, vKeySearch));
		try {
			Database vDatabase = new Database(this).open();
			// The key goes as third argument and null as second; slot 0 of the result flags
			// success, slot 1 holds the cursor.
			Object[] vResult = vDatabase.onFetchBook(vMyApp.getUserAndDDcode().get(2), null, vKeySearch);
			vDatabase.close();
			// A failed fetch and a fetch with zero rows both show the not-found text; the cursor
			// is cast only when slot 0 is true.
			if ((Boolean) vResult[0] && ((Cursor) vResult[1]).getCount() > 0) {
				vListView.setAdapter(new MyShelfSearchAdapter(this, (Cursor) vResult[1]));
			} else {
				vTxtNotFound.setText(getString(R.string.shelf_search_not_found, vKeySearch));
				vTxtNotFound.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// After an exception neither the adapter nor the not-found text is set.
			Logger.appendLog(this, TAG + " : " + e.toString());
		}
	}

	public void onOpenBook(String code) {
		Intent vIntent = new Intent();
		vIntent.putExtra("result", code);
		// RESULT_OK with extra "result" is what the caller reads.
		setResult(RESULT_OK, vIntent);
		finish();
	}
}
