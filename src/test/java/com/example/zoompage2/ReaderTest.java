/*
 * Opens book B0001 through the shelf and drives the reader's Panel with touch events placed in
 * page-image pixels. press maps those pixels to panel coordinates by fitting and centering the
 * loaded image in a 480x640 layout. The tests check page turns at both ends of the book, a GOTO
 * link, and a note added by long press that is stored in the database and shown by a later tap.
 */
package com.example.zoompage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.zoompage2.pageitem.NoteItem;
import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.testsupport.AppTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: the reader shows the book's pages, turns them, follows GOTO links and keeps notes. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/** Waits until the current page image is loaded and lays the panel out. */
	static Bitmap shown(Panel panel) {
		MyApp app = (MyApp) panel.getContext().getApplicationContext();
		// Pages are numbered from 1 and stored from index 0, hence the -1.
		String url = app.book.pages.get(panel.getCurrentPage() - 1).url;
		// Laying out and drawing the panel starts the load of the current page image that is
		// waited for below.
		panel.layout(0, 0, 480, 640);
		panel.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
		AppTest.runUntil(() -> app.vLoader.getBitmap(url, null) != null);
		return app.vLoader.getBitmap(url, null);
	}

	/** Presses the panel at a point of the page image (page pixels); a long press when hold. */
	static void press(Panel panel, float px, float py, boolean hold) {
		Bitmap page = shown(panel);
		// s is the scale that fits the whole image in the panel. For a 60x80 image in 480x640, s =
		// min(8, 8) = 8.
		float s = Math.min(panel.getWidth() / (float) page.getWidth(), panel.getHeight() / (float) page.getHeight());
		// The image is centered, so the free space is split on both sides. With s = 8 and a 60x80
		// image both offsets are 0, and px 58 maps to x 464.
		float x = (panel.getWidth() - page.getWidth() * s) / 2 + px * s, y = (panel.getHeight() - page.getHeight() * s) / 2 + py * s;
		long t = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two seconds pass between down and up so the press registers as a long press.
		if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Depth-first search that returns the first view of the given type, or null.
	 */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void showsThePageImageTurnsPagesAndFollowsAGotoLink() {
		MainActivity reader = OpenBookTest.openReader("B0001");
		Panel panel = reader.mMainReader;
		assertEquals(View.GONE, reader.mLinearLayoutPreloading.getVisibility());
		assertEquals(1, panel.getCurrentPage());
		// The first page image is 60 pixels wide, which is the width the press points below
		// assume.
		assertEquals(60, shown(panel).getWidth());

		press(panel, 58, 40, false); // right half: next page
		assertEquals(2, panel.getCurrentPage());
		press(panel, 2, 40, false); // left half: back
		assertEquals(1, panel.getCurrentPage());
		press(panel, 2, 40, false); // no page before the first
		assertEquals(1, panel.getCurrentPage());

		press(panel, 30, 60, false); // inside the GOTO link (10,50 40x20) to page 3
		assertEquals(3, panel.getCurrentPage());
		press(panel, 58, 40, false); // no page after the last
		assertEquals(3, panel.getCurrentPage());
		// Page 4 does not exist in a three-page book, so the request is ignored.
		panel.changeToPage(4);
		assertEquals(3, panel.getCurrentPage());
	}

	@Test
	public void longPressAddsAStoredNoteAndATapShowsIt() {
		MainActivity reader = OpenBookTest.openReader("B0001");
		MyApp app = (MyApp) reader.getApplication();
		Panel panel = reader.mMainReader;

		// The long press at (40, 30) on page 1 opens a dialog that asks for the note text.
		press(panel, 40, 30, true);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		find(ask.getWindow().getDecorView(), EditText.class).setText("see the map");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The new note is the last one on page 1. Its x stays near 40, so notes keep page-pixel
		// coordinates.
		NoteItem note = app.notes.get(1).get(app.notes.get(1).size() - 1);
		assertEquals("see the map", note.message);
		assertEquals(40, note.x, 0.5);
		Database db = new Database(reader).open();
		// onFetchNote returns an array whose index 1 holds the cursor of the user's notes for the
		// book.
		Cursor cur = (Cursor) db.onFetchNote(app.getUserAndDDcode().get(0), "B0001")[1];
		db.close();
		assertTrue(cur.moveToFirst());
		assertEquals("see the map", cur.getString(cur.getColumnIndex("_message")));
		assertEquals(1, cur.getInt(cur.getColumnIndex("_page_id")));

		// A tap at (41, 31), next to the note, shows its text in a new dialog and does not turn
		// the page.
		press(panel, 41, 31, false);
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shown != ask);
		TextView message = shown.findViewById(android.R.id.message);
		assertNotNull(message);
		assertEquals("see the map", message.getText().toString());
		assertEquals(1, panel.getCurrentPage());
	}
}
