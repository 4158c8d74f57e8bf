/*
 * Tests the reader's bookmark toggle and the BookMark list screen it opens. Each test opens book
 * B0001 in MainActivity through OpenBookTest, toggles bookmarks with the reader_bookmark menu item
 * and counts what the Database holds through storedBookmarks. The list screen is built from the
 * intent the reader started, and its rows are driven by real touch events sent through the
 * activity window: slide drags a row sideways to uncover its right-hand actions, and tap presses
 * the middle of a view. Picking a bookmark gives a result that is fed back to the reader, which
 * then turns to that page.
 */
package com.prilano.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.zoompage2.MainActivity;
import com.example.zoompage2.OpenBookTest;
import com.example.zoompage2.ReaderTest;
import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: bookmark a page in the reader, list the book's bookmarks, go to one, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class BookMarkTest {

	/**
	 * Reads straight from the database, keyed by the user name at index 0 of getUserAndDDcode and
	 * by book B0001, so the count shows what was stored and not what the app holds in memory.
	 */
	private static int storedBookmarks(Activity a) {
		MyApp app = (MyApp) a.getApplication();
		Database db = new Database(a).open();
		Object[] obj = db.onFetchBookMark(app.getUserAndDDcode().get(0), "B0001");
		db.close();
		return ((android.database.Cursor) obj[1]).getCount();
	}

	private static BookMark openList(MainActivity reader) {
		// The list menu item starts BookMark with the book code; Robolectric does not start it by
		// itself, so the activity is built from that intent.
		shadowOf(reader).clickMenuItem(R.id.reader_bookmark_list);
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals("B0001", intent.getStringExtra("book_code"));
		return Robolectric.buildActivity(BookMark.class, intent).setup().get();
	}

	/** A row of the list as the window lays it out. */
	private static View row(BookMark list, int position) {
		// Idling the main looper lets the ListView lay out pending changes first; getChildAt
		// counts laid-out children, so position means the place on screen.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) list.findViewById(R.id.reader_bookmark_listview)).getChildAt(position);
	}

	@Test
	public void bookmarkAPageListItAndGoThere() {
		MainActivity reader = OpenBookTest.openReader("B0001");
		MyApp app = (MyApp) reader.getApplication();
		// With page 2 current, the bookmark menu item adds a bookmark for page 2.
		reader.mMainReader.changeToPage(2);
		shadowOf(reader).clickMenuItem(R.id.reader_bookmark);
		assertEquals(reader.getString(R.string.reader_bookmark_added), ShadowToast.getTextOfLatestToast());
		assertTrue(app.checkBookmark(2));
		assertEquals(1, storedBookmarks(reader));
		// Moving away from page 2 lets the later wait prove that picking the bookmark turned the
		// page.
		reader.mMainReader.changeToPage(1);

		BookMark list = openList(reader);
		// The first row's left text ends in the bookmarked page, 2.
		assertEquals("หน้าที่ : 2", ((TextView) row(list, 0).findViewById(R.id.item_left_txt)).getText().toString());
		// Tapping the left part picks the bookmark, and the list finishes with RESULT_OK.
		tap(list, 0, R.id.item_left);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		// The result is handed to the reader by hand, and the reader then moves to page 2
		// asynchronously.
		shadowOf(reader).receiveResult(new Intent(reader, BookMark.class), Activity.RESULT_OK, shadowOf(list).getResultIntent());
		AppTest.runUntil(() -> reader.mMainReader.getCurrentPage() == 2);

		// the toggle on a bookmarked page removes it
		shadowOf(reader).clickMenuItem(R.id.reader_bookmark);
		assertFalse(app.checkBookmark(2));
		assertEquals(0, storedBookmarks(reader));
	}

	/** A real touch through the activity, at window coordinates. */
	private static void touch(BookMark list, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		// Dispatching through the activity lets the window find the row at these coordinates;
		// idling afterwards runs the row's scroll or click before the next event.
		list.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void slide(BookMark list, int position, float fromX, float toX) {
		View row = row(list, position);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// The drag runs along the row's vertical middle, in window coordinates from
		// getLocationInWindow.
		float y = at[1] + row.getHeight() / 2f;
		// Down, one move and up at the same y make a single horizontal drag from fromX to toX.
		touch(list, MotionEvent.ACTION_DOWN, fromX, y);
		touch(list, MotionEvent.ACTION_MOVE, toX, y);
		touch(list, MotionEvent.ACTION_UP, toX, y);
	}

	/** Taps the middle of a view of row position, which must lie on the screen. */
	private static void tap(BookMark list, int position, int id) {
		View v = row(list, position).findViewById(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		// A view scrolled out of sight would give an x outside the window, and the tap would land
		// on something else, so the test stops here instead.
		assertTrue("on screen", x > 0 && x < list.getWindow().getDecorView().getWidth());
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void slideARowToEditAndDeleteIt() {
		MainActivity reader = OpenBookTest.openReader("B0001");
		MyApp app = (MyApp) reader.getApplication();
		// Bookmarking the first page and then page 2 gives two rows, row 0 for page 1 and row 1
		// for page 2, as the delete of row 1 later confirms.
		shadowOf(reader).clickMenuItem(R.id.reader_bookmark);
		reader.mMainReader.changeToPage(2);
		shadowOf(reader).clickMenuItem(R.id.reader_bookmark);
		BookMark list = openList(reader);
		View first = row(list, 0);
		int width = list.getWindow().getDecorView().getWidth();

		// Dragging right to left scrolls the row by exactly the width of its item_right panel;
		// dragging back returns the scroll to 0 without picking the bookmark, so the list stays
		// open.
		slide(list, 0, width - 10, 10);
		assertEquals(first.findViewById(R.id.item_right).getWidth(), first.getScrollX());
		slide(list, 0, 10, width - 10);
		assertEquals(0, first.getScrollX());
		assertFalse(list.isFinishing());

		slide(list, 0, width - 10, 10);
		// item_right_txt opens an edit dialog whose EditText, found by ReaderTest.find, takes the
		// note; saving updates the row's detail text to show it.
		tap(list, 0, R.id.item_right_txt);
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		ReaderTest.find(edit.getWindow().getDecorView(), EditText.class).setText("chapter one");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("ข้อความ : chapter one", ((TextView) row(list, 0).findViewById(R.id.vTxtDetail)).getText().toString());

		slide(list, 1, width - 10, 10);
		// item_right_txt2 deletes at once, with no dialog: the store, the app's page check and the
		// list all lose page 2.
		tap(list, 1, R.id.item_right_txt2);
		assertEquals(1, storedBookmarks(reader));
		assertTrue(app.checkBookmark(1));
		assertFalse(app.checkBookmark(2));
		assertEquals(1, ((ListView) list.findViewById(R.id.reader_bookmark_listview)).getCount());
	}
}
