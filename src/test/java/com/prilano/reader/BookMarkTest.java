package com.prilano.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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

	private static int storedBookmarks(Activity a) {
		MyApp app = (MyApp) a.getApplication();
		Database db = new Database(a).open();
		Object[] obj = db.onFetchBookMark(app.getUserAndDDcode().get(0), "B0001");
		db.close();
		return ((android.database.Cursor) obj[1]).getCount();
	}

	private static BookMark openList(MainActivity reader) {
		shadowOf(reader).clickMenuItem(R.id.reader_bookmark_list);
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals("B0001", intent.getStringExtra("book_code"));
		return Robolectric.buildActivity(BookMark.class, intent).setup().get();
	}

	/** The first row of the list, laid out. */
	private static View row(BookMark list) {
		ListView lv = list.findViewById(R.id.reader_bookmark_listview);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return lv.getChildAt(0);
	}

	@Test
	public void bookmarkAPageListItAndGoThere() {
		MainActivity reader = OpenBookTest.openReader("B0001");
		MyApp app = (MyApp) reader.getApplication();
		reader.mMainReader.changeToPage(2);
		shadowOf(reader).clickMenuItem(R.id.reader_bookmark);
		assertEquals(reader.getString(R.string.reader_bookmark_added), ShadowToast.getTextOfLatestToast());
		assertTrue(app.checkBookmark(2));
		assertEquals(1, storedBookmarks(reader));
		reader.mMainReader.changeToPage(1);

		BookMark list = openList(reader);
		assertEquals("หน้าที่ : 2", ((TextView) row(list).findViewById(R.id.item_left_txt)).getText().toString());
		row(list).findViewById(R.id.item_left).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		shadowOf(reader).receiveResult(new Intent(reader, BookMark.class), Activity.RESULT_OK, shadowOf(list).getResultIntent());
		AppTest.runUntil(() -> reader.mMainReader.getCurrentPage() == 2);

		// the toggle on a bookmarked page removes it
		shadowOf(reader).clickMenuItem(R.id.reader_bookmark);
		assertFalse(app.checkBookmark(2));
		assertEquals(0, storedBookmarks(reader));
	}

	@Test
	public void editAndDeleteABookmark() {
		MainActivity reader = OpenBookTest.openReader("B0001");
		MyApp app = (MyApp) reader.getApplication();
		shadowOf(reader).clickMenuItem(R.id.reader_bookmark);
		final BookMark list = openList(reader);

		row(list).findViewById(R.id.item_right_txt).performClick();
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		ReaderTest.find(edit.getWindow().getDecorView(), EditText.class).setText("chapter one");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ข้อความ : chapter one", ((TextView) row(list).findViewById(R.id.vTxtDetail)).getText().toString());

		row(list).findViewById(R.id.item_right_txt2).performClick();
		assertEquals(0, storedBookmarks(reader));
		assertFalse(app.checkBookmark(1));
		assertEquals(View.VISIBLE, list.findViewById(R.id.reader_bookmark_empty).getVisibility());
	}
}
