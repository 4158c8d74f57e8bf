/*
 * Drives the shelf-to-reader path against the local test server. Helpers sign in, find a book's
 * cover by its tag, tap it and build the reader from the intent it starts. Other tests write their
 * own archives next to the books and start the unzip or parse threads directly. They then check
 * the extracted files, the pages and per-page links and notes in MyApp, and the dialog text shown
 * on failure.
 */
package com.example.zoompage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.testsupport.AppTest;
import com.prilano.thread.ParserPagesXMLThread;
import com.prilano.thread.UnZipThread;
import com.quaranix.v3.patch1.nongsua01.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: a tap on a book of the shelf downloads, unzips and parses it and opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class OpenBookTest {

	/**
	 * A one-page pages.xml with fdata p1 and fmini m1. %s becomes the fsections name of that page.
	 */
	static final String PAGES_XML = "<?xml version=\"1.0\"?><opsservice_drm><Table1><pagecount>1</pagecount></Table1>"
			+ "<Table2><fpage>1</fpage><fdata>p1</fdata><fmini>m1</fmini><fsections>%s</fsections></Table2></opsservice_drm>";

	/**
	 * Returns only after the shelf has shown B0001's cover, so the book list has loaded.
	 */
	public static ShelfListView shelf() {
		AppTest.signIn();
		ShelfListView shelf = Robolectric.buildActivity(ShelfListView.class).setup().get();
		AppTest.runUntil(() -> cover(shelf, "B0001") != null);
		return shelf;
	}

	/** The shelf view that carries the book code, as the shelf adapter tags it. */
	public static View cover(ShelfListView shelf, String code) {
		return find(shelf.getWindow().getDecorView(), code);
	}

	/**
	 * Depth-first search that returns the first shown view tagged with the code, or null when none
	 * is found.
	 */
	private static View find(View v, String code) {
		if (code.equals(v.getTag(R.string.items_book_code)) && v.isShown()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), code);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Taps the book and returns the intent that opens the reader. */
	public static Intent tapBook(ShelfListView shelf, String code) {
		// Throws NullPointerException if the code has no shown cover.
		cover(shelf, code).performClick();
		// peek leaves the intent in place so the getNextStartedActivity call below can take it.
		AppTest.runUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		return shadowOf(shelf).getNextStartedActivity();
	}

	/** Opens the book from the shelf and returns the reader once its panel shows. */
	public static MainActivity openReader(String code) {
		Intent intent = tapBook(shelf(), code);
		MainActivity reader = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The reader counts as open once its panel is visible.
		AppTest.runUntil(() -> reader.mLinearLayoutPanel.getVisibility() == View.VISIBLE);
		return reader;
	}

	@Test
	public void tapDownloadsParsesAndOpensThenTapOpensFromDiskAndLongPressDeletes() {
		ShelfListView shelf = shelf();
		MyApp app = (MyApp) shelf.getApplication();
		File book = new File(app.getPathFileBMO() + "/B0001");

		// The first tap downloads, unzips and parses book B0001, which has three pages on the
		// server.
		Intent intent = tapBook(shelf, "B0001");
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("B0001", intent.getStringExtra("book_code"));
		assertTrue(new File(book, "tpages.0003.fdata").isFile());
		assertFalse(new File(app.getPathFileBMO() + "/B0001.bmo.download").exists());
		assertEquals(3, app.book.pages.size());
		// Index 1 is page 2, because pages are stored from index 0.
		assertTrue(app.book.pages.get(1).url.contains("pBook=B0001&pBookPage=tpages.0002.fdata"));
		// the sections file of page 1: a GOTO link to page 3 and a media note
		assertEquals(1, app.links.get(1).size());
		assertEquals(3, app.links.get(1).get(0).targetPage);
		assertEquals(20f, app.links.get(1).get(0).h, 0);
		assertEquals(1, app.notes.get(1).size());
		assertEquals("0001", app.notes.get(1).get(0).message);

		// on disk now: opens without a download
		new File(book, "tpages.0003.fdata").delete();
		assertEquals("B0001", tapBook(shelf, "B0001").getStringExtra("book_code"));
		assertFalse(new File(book, "tpages.0003.fdata").exists());

		// A long press shows dialog 51, and its positive button removes the whole book folder.
		cover(shelf, "B0001").performLongClick();
		assertEquals(Integer.valueOf(51), shadowOf(shelf).getLastShownDialogId());
		AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(delete.isShowing());
		delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(book.exists());
	}

	@Test
	public void aFailedDownloadShowsItsDialog() {
		ShelfListView shelf = shelf();
		MyApp app = (MyApp) shelf.getApplication();
		// Pointing URL_ATTACH_FILE at an unknown path makes the download of B0002 fail.
		app.URL_ATTACH_FILE = AppTest.server().url() + "no_such_address";
		cover(shelf, "B0002").performClick();
		AppTest.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Download Error.", message.getText().toString());
		assertFalse(new File(app.getPathFileBMO() + "/B0002").exists());
		assertFalse(new File(app.getPathFileBMO() + "/B0002.bmo.download").exists());
		assertNull(shadowOf(shelf).getNextStartedActivity());
	}

	/** Writes a zip of the given name / text pairs; a null text makes a folder entry. */
	private static void zip(String path, String... entries) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				if (entries[i + 1] != null) zip.write(entries[i + 1].getBytes("UTF-8"));
			}
		}
	}

	/**
	 * Waits for an AlertDialog, checks that no screen was started, and returns the dialog's
	 * message text.
	 */
	private static String message(ShelfListView shelf) {
		AppTest.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertNull(shadowOf(shelf).getNextStartedActivity());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void nestedEntriesUnzipAndTheirSectionsLinksAreRead() throws Exception {
		ShelfListView shelf = shelf();
		MyApp app = (MyApp) shelf.getApplication();
		String bmo = app.getPathFileBMO();
		// the link is the file's first line; its height is the size's second number
		zip(bmo + "/Z2.bmo.download", "pages.xml", String.format(PAGES_XML, "sub/links.sec"), "sub/", null,
				"sub/links.sec", "01:1:GOTO\t1,2#30,40#0,5#link\n");

		// The "sub/" folder entry is written without text, so the nested file's folder must still
		// be created during extraction.
		new UnZipThread(shelf, "Z2").start();
		AppTest.runUntil(() -> shadowOf(shelf).getNextStartedActivity() != null);
		assertTrue(new File(bmo, "Z2/sub/links.sec").isFile());
		assertEquals(1, app.links.get(1).get(0).targetPage);
		assertEquals(40f, app.links.get(1).get(0).h, 0);
	}

	@Test
	public void failedUnzipOrParseShowsWhyAndKeepsTheArchive() throws Exception {
		ShelfListView shelf = shelf();
		String bmo = ((MyApp) shelf.getApplication()).getPathFileBMO();
		// a folder stands where the entry's file must go
		new File(bmo, "Z3/pages.xml").mkdirs();
		zip(bmo + "/Z3.bmo.download", "pages.xml", String.format(PAGES_XML, ""));
		new UnZipThread(shelf, "Z3").start();
		assertTrue(message(shelf).contains("FileNotFoundException"));
		assertTrue(new File(bmo, "Z3.bmo.download").isFile());

		// Clearing the recorded dialogs makes message() wait for the next failure rather than
		// return the old one.
		ShadowDialog.reset();
		new File(bmo, "B0003").mkdirs();
		// B0003 is already on disk with truncated XML, so the tap goes straight to parsing, which
		// fails with SAXParseException.
		Files.write(new File(bmo, "B0003/pages.xml").toPath(), "<opsservice_drm><Table1>".getBytes("UTF-8"));
		cover(shelf, "B0003").performClick();
		assertTrue(message(shelf).contains("SAXParseException"));
	}

	/** The book structure is saved from the address it is given. */
	@Test
	public void bookStructureIsSavedFromItsAddress() {
		AppTest.signIn();
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		File dir = new File(app.getPathFileBMO(), "S1");
		// The arguments are the address, the book code, the target folder and the file name.
		// saved[0] is the success flag, and saved[1] is shown as the assertion message.
		Object[] saved = new myService(app).onGetBookStructure(app.URL_DOWNLOAD_BOOK + "?pBook=B0003&pBookPage=pages.xml",
				"B0003", dir.getPath(), "pages.xml");
		assertTrue(String.valueOf(saved[1]), (Boolean) saved[0]);
		assertTrue(new File(dir, "pages.xml").length() > 0);
	}

	@Test
	public void archiveEntriesAndSectionsFilesStayInsideTheBookFolder() throws Exception {
		ShelfListView shelf = shelf();
		MyApp app = (MyApp) shelf.getApplication();
		String bmo = app.getPathFileBMO();
		// A header line followed by a GOTO link to page 1.
		String goTo = "00:header\t0,0#0,0#0,0#none\n01:1:GOTO\t1,1#5,5#0,5#link\n";
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bmo + "/Z1.bmo.download"))) {
			// "../escaped.txt" would land beside the book folder if it were extracted, so the test
			// expects it to be skipped.
			for (String[] e : new String[][] { { "pages.xml", String.format(PAGES_XML, "../outside.sec") },
					{ "../escaped.txt", "x" }, { "outside.sec", goTo } }) {
				zip.putNextEntry(new ZipEntry(e[0]));
				zip.write(e[1].getBytes("UTF-8"));
			}
		}
		// A copy of outside.sec is also placed in the folder above the book, so a sections name of
		// "../outside.sec" would find a file if it were followed.
		Files.write(new File(bmo, "outside.sec").toPath(), goTo.getBytes("UTF-8"));

		new UnZipThread(shelf, "Z1").start();
		AppTest.runUntil(() -> shadowOf(shelf).getNextStartedActivity() != null);
		assertTrue(new File(bmo, "Z1/pages.xml").isFile());
		assertFalse(new File(bmo, "escaped.txt").exists());
		assertFalse(new File(bmo, "Z1.bmo.download").exists());
		// a sections name that leaves the book folder is not read
		assertEquals(1, app.book.pages.size());
		assertTrue(app.links.get(1).isEmpty());

		// Naming "outside.sec" inside the book folder resolves to the extracted copy, so a new
		// parse reads its GOTO link.
		Files.write(new File(bmo, "Z1/pages.xml").toPath(), String.format(PAGES_XML, "outside.sec").getBytes("UTF-8"));
		new ParserPagesXMLThread(shelf, "Z1").start();
		AppTest.runUntil(() -> shadowOf(shelf).getNextStartedActivity() != null);
		assertEquals(1, app.links.get(1).get(0).targetPage);
	}
}
