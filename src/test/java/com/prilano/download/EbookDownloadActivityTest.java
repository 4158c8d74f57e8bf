package com.prilano.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.globalvars.MyApp;
import com.prilano.shelf.ShelfListView;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EbookDownloadActivityTest {

	/** Lays the list out and returns the row whose tag is the book code, or null. */
	private static View row(EbookDownloadActivity a, String code) {
		// Measuring and laying out at a fixed 480 by 4000 binds rows for the current adapter data
		// before the children are scanned; a row that would fall below 4000 pixels is not created,
		// so it is not found and null comes back.
		RecyclerView rv = a.recyclerView;
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 4000);
		for (int i = 0; i < rv.getChildCount(); i++) {
			// Rows are matched by tag rather than by position, so the lookup holds whatever order
			// the adapter gives the books.
			if (code.equals(rv.getChildAt(i).getTag())) return rv.getChildAt(i);
		}
		return null;
	}

	private static boolean deleteShown(EbookDownloadActivity a, String code) {
		View r = row(a, code);
		// A row that is not laid out counts as having no delete button.
		return r != null && r.findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE;
	}

	private static void confirmDelete(View row) {
		row.findViewById(R.id.btnDelete).performClick();
		// The delete waits on this dialog; its negative button is the one that carries out the
		// delete, as the first test shows when the book folder is gone afterwards.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	private static EbookDownloadActivity startListed() {
		AppTest.signIn();
		EbookDownloadActivity a = Robolectric.buildActivity(EbookDownloadActivity.class).setup().get();
		// The list arrives asynchronously, so waiting for a non-zero count means every test that
		// calls this starts with the list filled.
		AppTest.runUntil(() -> a.adapter.getItemCount() > 0);
		return a;
	}

	@Test
	public void listsDownloadsAndDeletesABook() {
		EbookDownloadActivity a = startListed();
		assertEquals(3, a.adapter.getItemCount());
		assertEquals(View.GONE, ((ViewGroup) a.recyclerView.getParent()).getChildAt(1).getVisibility()); // the wait spinner
		assertEquals("Rivers of the North", ((TextView) row(a, "B0001").findViewById(R.id.textView2)).getText().toString());
		// The row's icon progress bar hides once the cover has loaded; the book is not downloaded
		// yet, so no delete button shows.
		AppTest.runUntil(() -> row(a, "B0001").findViewById(R.id.pbImgIcon).getVisibility() == View.GONE);
		assertFalse(deleteShown(a, "B0001"));

		// The book's folder is its code under getPathFileBMO; the test checks it before and after
		// the delete.
		File book = new File(((MyApp) a.getApplication()).getPathFileBMO() + "/B0001");
		// Tapping a row downloads the book, and the delete button appears only once the download
		// has been unpacked, here into a folder holding pages.xml.
		row(a, "B0001").performClick();
		AppTest.runUntil(() -> deleteShown(a, "B0001"));
		assertTrue(new File(book, "pages.xml").isFile());
		// Only the tapped book gains a delete button.
		assertFalse(deleteShown(a, "B0002"));

		confirmDelete(row(a, "B0001"));
		AppTest.runUntil(() -> !deleteShown(a, "B0001"));
		assertFalse(book.exists());

		// The app-bar back button finishes with RESULT_OK and an activity extra of mystore for the
		// caller.
		a.findViewById(R.id.layout_appbar_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("mystore", shadowOf(a).getResultIntent().getStringExtra("activity"));
	}

	@Test
	public void badListReplyShowsAMessage() {
		AppTest.signIn();
		((MyApp) RuntimeEnvironment.getApplication()).URL_DRM = AppTest.server().url() + "store/";
		EbookDownloadActivity a = Robolectric.buildActivity(EbookDownloadActivity.class).setup().get();
		AppTest.runUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Can not connect to server and application play on offline mode.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, a.adapter.getItemCount());
	}

	@Test
	public void failedDownloadAndEscapingNameKeepFiles() {
		EbookDownloadActivity a = startListed();
		String bmo = ((MyApp) a.getApplication()).getPathFileBMO();
		// A folder named x is made beside the book folder, which a book code of ../x resolves to,
		// so the test can check that it survives.
		File outside = new File(bmo + "/../x");
		assertTrue(outside.mkdirs());
		// onUpdateData takes the list JSON directly: node_title becomes the row title and
		// field_fmedia_value the book code that tags the row.
		a.onUpdateData("[{\"data\":{\"node_title\":\"Missing\",\"field_fmedia_value\":\"NOPE\"}},"
				+ "{\"data\":{\"node_title\":\"Outside\",\"field_fmedia_value\":\"../x\"}}]");

		// failed download: a message, no folder, no delete button
		row(a, "NOPE").performClick();
		// The unknown code NOPE makes the download fail, which is reported by a toast.
		AppTest.runUntil(() -> ShadowToast.shownToastCount() > 0);
		assertFalse(new File(bmo + "/NOPE").exists());
		assertFalse(deleteShown(a, "NOPE"));

		// a name leading out of the book folder is offered for delete but its folder stays
		assertTrue(deleteShown(a, "../x"));
		// Confirming the delete for ../x leaves the outside folder in place, so the delete does
		// not follow the path out of the book folder.
		confirmDelete(row(a, "../x"));
		assertTrue(outside.exists());

		// back key reopens the shelf
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(ShelfListView.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
