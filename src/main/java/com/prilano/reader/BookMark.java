/*
 * Activity listing one book's bookmarks from the Database, with rows that slide open for editing
 * and deleting. onLoadList fetches a cursor for the first getUserAndDDcode entry and the book code
 * and hands it to BookMarkAdapter; onEdit and onDelete change the store and call onLoadList again
 * so the list shows the new state. dispatchTouchEvent sees every touch before the list does so it
 * can slide a row open or shut, and onClickSelectItem ends the activity with the chosen page.
 */
package com.prilano.reader;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.zoompage2.pageitem.BookmarkItem;
import com.prilano.adapter.BookMarkAdapter;
import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.quaranix.v3.patch1.nongsua01.R;

/**
 * Lists the bookmarks of the book given as extra "book_code";
 * choosing one returns its page as extra "page".
 */
public class BookMark extends AppCompatActivity {

	private MyApp vMyApp;
	private String vBookCode;
	private ListView vListView;
	/**
	 * Shared by the adapter and pageAt; positions given to onEdit and onDelete index into this
	 * cursor, so it must be the one the current adapter shows.
	 */
	private Cursor vCursor;
	/**
	 * The row under the finger at the last ACTION_DOWN, or null when that touch began outside any
	 * row.
	 */
	private View vSlidRow;
	/**
	 * X of that ACTION_DOWN, compared with the lift point to measure the slide.
	 */
	private float vDownX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_bookmark_list);
		vMyApp = (MyApp) getApplication();
		vBookCode = getIntent().getStringExtra("book_code");
		vListView = (ListView) findViewById(R.id.reader_bookmark_listview);
		vListView.setEmptyView(findViewById(R.id.reader_bookmark_empty));
		onLoadList();
	}

	private void onLoadList() {
		Database db = new Database(this).open();
		Object[] obj = db.onFetchBookMark(vMyApp.getUserAndDDcode().get(0), vBookCode);
		db.close();
		// A failed fetch gives the adapter a null cursor; obj[1] is cast only when obj[0] is true.
		vCursor = (Boolean) obj[0] ? (Cursor) obj[1] : null;
		// 160 dp converted to pixels for the adapter, e.g. 480 px at density 3.0.
		vListView.setAdapter(new BookMarkAdapter(this, (int) (160 * getResources().getDisplayMetrics().density), vCursor, vBookCode));
	}

	/** A row slid left scrolls by its right part's width to show Edit and Delete; slid right, hides them. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int[] vAt = new int[2];
			// The list's window offset turns event coordinates into list coordinates;
			// pointToPosition gives an adapter position and subtracting the first visible one
			// gives a child index, e.g. position 7 with 5 first visible is child 2.
			vListView.getLocationInWindow(vAt);
			vDownX = ev.getX();
			vSlidRow = vListView.getChildAt(vListView.pointToPosition((int) ev.getX() - vAt[0], (int) ev.getY() - vAt[1]) - vListView.getFirstVisiblePosition());
		}
		// Negative when the finger moved left.
		float vSlide = ev.getX() - vDownX;
		// Only a lift farther than the system touch slop counts as a slide; shorter moves pass
		// through as taps.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && vSlidRow != null && Math.abs(vSlide) > ViewConfiguration.get(this).getScaledTouchSlop()) {
			// A left slide scrolls the row's content by the width of item_right, bringing that
			// part into view; a right slide scrolls back to 0.
			vSlidRow.scrollTo(vSlide < 0 ? vSlidRow.findViewById(R.id.item_right).getWidth() : 0, 0);
			// Turning the lift into a cancel keeps the list from treating the slide as a click on
			// the row.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	private String pageAt(int position) {
		// Moves the shared cursor; onEdit then reads _message from this same row, so the call must
		// come first.
		vCursor.moveToPosition(position);
		return vCursor.getString(vCursor.getColumnIndex("_page_id"));
	}

	public void onEdit(int position) {
		final String vPage = pageAt(position);
		final EditText vEditText = new EditText(this);
		vEditText.setText(vCursor.getString(vCursor.getColumnIndex("_message")));
		new AlertDialog.Builder(this).setTitle(R.string.reader_edit_bookmark).setView(vEditText)
				.setPositiveButton(R.string.reader_ok, (dialog, which) -> {
					Database db = new Database(this).open();
					// The page id must be an integer string, or parseInt throws inside the click.
					db.onUpdateNote(vMyApp.getUserAndDDcode().get(0), vBookCode, Integer.parseInt(vPage), vEditText.getText().toString());
					db.close();
					onLoadList();
				}).setNegativeButton(R.string.reader_cancel, null).show();
	}

	public void onDelete(int position) {
		// The bookmark is built from the page number alone and deleted through MyApp; the list is
		// rebuilt after.
		vMyApp.deleteBookmark(new BookmarkItem(Integer.parseInt(pageAt(position))), vBookCode);
		onLoadList();
	}

	public void onClickSelectItem(String page) {
		// The caller reads the page back as a string.
		setResult(RESULT_OK, new Intent().putExtra("page", page));
		finish();
	}
}
