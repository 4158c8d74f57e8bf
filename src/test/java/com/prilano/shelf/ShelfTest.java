/*
 * Robolectric tests that drive the shelf activity, ShelfListView, against the service that AppTest
 * signs in to. They cover the book list and its covers, pull-to-refresh, the offline path, both
 * display-type menus, sync, and search through MyShelfSearch. They also check how
 * ShelfCustomListViewAdapter splits books into rows. Each test starts signed in, and reads what a
 * user sees by walking the visible views for the R.string.items_book_code tag. Work done on
 * background threads is awaited with AppTest.runUntil, which idles the main looper between checks
 * so handler messages such as the shelf's load result get delivered.
 */
package com.prilano.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.adapter.ShelfCustomListViewAdapter;
import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shelf of a signed-in reader: its books and covers, display types, sync and search. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/**
	 * The codes the shelf must show for the signed-in reader after a fetch, in row order.
	 */
	static final List<String> CODES = Arrays.asList("B0001", "B0002", "B0003");

	private MyApp app;

	/**
	 * Runs before each test, so every test starts from a stored config and user row; app is cast
	 * to MyApp for getUserAndDDcode(), whose index 1 the tests read as the display type and index
	 * 2 as the uid.
	 */
	@Before
	public void signIn() {
		AppTest.signIn();
		app = (MyApp) RuntimeEnvironment.getApplication();
	}

	private ShelfListView open() {
		// setup() takes the activity through create, start and resume; the books arrive on a
		// background thread and are applied from a main-looper message, so the wait below is
		// needed before any list is read.
		ShelfListView s = Robolectric.buildActivity(ShelfListView.class).setup().get();
		AppTest.runUntil(() -> s.vMainListView.getVisibility() == View.VISIBLE && list(s).getAdapter() != null);
		return s;
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.vListView);
	}

	/** The book codes of the cells a user sees, row by row. */
	private static List<String> codes(ListView l) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = l.getAdapter();
		// getView is given a null convertView, so every row is inflated fresh and no cell carries
		// a tag left from another row.
		for (int r = 0; r < a.getCount(); r++) collect(a.getView(r, null, l), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE is skipped together with all its children, so the INVISIBLE
		// filler cells of a short last row add no code; the walk is depth-first, so codes come out
		// in child order.
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		Object code = v.getTag(R.string.items_book_code);
		if (code != null) out.add((String) code);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Rebuilt (a new adapter) and showing the given books. */
	private static boolean rebuilt(ShelfListView s, ListAdapter before, List<String> books) {
		ListAdapter now = list(s).getAdapter();
		// now != before compares identity, so only a new adapter counts; refreshing the old
		// adapter's data in place would never satisfy this, even with the right books.
		return s.vMainListView.getVisibility() == View.VISIBLE && now != before && books.equals(codes(list(s)));
	}

	private String uid() {
		return app.getUserAndDDcode().get(2);
	}

	private void store(String code, String name) {
		Database db = new Database(app).open();
		// The name is passed again as the fifth argument, the one the search test sets to null to
		// get a "-" description, so a book stored here gets its name as its description.
		db.onInsertBook(uid(), code, name, "", name, "", "", "", "", 1);
		db.close();
	}

	private static AlertDialog latest() {
		// The cast holds for the shelf menus read here, which the tests treat as AlertDialogs.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void shelfShowsTheUsersBooksWithCoversAndReloadsOnPull() throws Exception {
		ShelfListView shelf = open();
		ListView l = list(shelf);
		assertEquals(CODES, codes(l));

		View row = l.getAdapter().getView(0, null, l);
		int[] bars = {R.id.progressbar_predownload_cover_1, R.id.progressbar_predownload_cover_2, R.id.progressbar_predownload_cover_3};
		int[] covers = {R.id.imageview_1, R.id.imageview_2, R.id.imageview_3};
		// Covers load off the main thread, so the wait lasts until all three progress bars of the
		// first row are GONE; only then are the drawables checked.
		AppTest.runUntil(() -> Arrays.stream(bars).allMatch(id -> row.findViewById(id).getVisibility() == View.GONE));
		for (int id : covers) assertNotNull(((ImageView) row.findViewById(id)).getDrawable());

		// pull-to-refresh fetches again what the store no longer holds
		Database db = new Database(app).open();
		// The stored books are removed first, so a list that shows CODES again can only come from
		// a new fetch.
		db.onDeleteBook(uid(), null);
		db.close();
		ListAdapter before = l.getAdapter();
		// The refresh listener is read through reflection from the layout's private mListener
		// field, and onRefresh is then called as a pull would call it, without simulating a touch
		// gesture.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(shelf.findViewById(R.id.swipe_refresh_layout))).onRefresh();
		// Checked before any idling, so the refresh must show the progress bar at once, not later
		// from a message.
		assertEquals(View.VISIBLE, shelf.vMainProgressbar.getVisibility());
		AppTest.runUntil(() -> rebuilt(shelf, before, CODES));
	}

	@Test
	public void offlineTheStoredBooksShowWithAMessage() {
		// Stored before the shelf opens, so this row is all the offline path has to show.
		store("B0002", "A Small Garden");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Utils.isOnline returns false, so the load skips the service and
		// reports "No Connect Internet"; the list is still rebuilt from storage and the message
		// appears as a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShelfListView shelf = open();
		assertEquals(Arrays.asList("B0002"), codes(list(shelf)));
		assertEquals("No Connect Internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void displayTypeFromEitherMenuIsStoredAndRebuildsTheList() {
		ShelfListView shelf = open();
		ListView l = list(shelf);

		ListAdapter cover = l.getAdapter();
		// Passing null as the clicked view is enough to open the menu; its first item holds the
		// spine choice, which is stored as "1".
		shelf.onShelfMenu(null);
		AlertDialog menu = latest();
		menu.getListView().getAdapter().getView(0, null, menu.getListView()).findViewById(R.id.vTxtSpineCover).performClick();
		AppTest.runUntil(() -> rebuilt(shelf, cover, CODES));
		assertEquals("1", app.getUserAndDDcode().get(1));
		View spineRow = l.getAdapter().getView(0, null, l);
		// imageview_10 exists only in the spine row of ten cells, which proves the new adapter
		// uses that type.
		assertNotNull(spineRow.findViewById(R.id.imageview_10));

		ListAdapter spine = l.getAdapter();
		shelf.onShelfMenu2(null);
		// Position 4 of the second menu is the detail type, stored as "2"; in that type each row
		// holds one book, so row 2 is the third book.
		latest().getListView().performItemClick(null, 4, 4);
		AppTest.runUntil(() -> rebuilt(shelf, spine, CODES));
		assertEquals("2", app.getUserAndDDcode().get(1));
		View row = l.getAdapter().getView(2, null, l);
		assertEquals("Night Trains", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("Night Trains", ((TextView) row.findViewById(R.id.txt_short_description)).getText().toString());

		// a shelf opened later shows the stored type
		ShelfListView again = open();
		// A later shelf has 3 rows for 3 books; the cover type would pad to at least 5 rows, so
		// this count proves the stored type was read.
		assertEquals(3, list(again).getAdapter().getCount());
		assertNotNull(list(again).getAdapter().getView(0, null, list(again)).findViewById(R.id.txt_name));
	}

	@Test
	public void syncRebuildsFromTheServicesCurrentAnswer() {
		ShelfListView shelf = open();
		// B0099 exists only in local storage, and setListViewAdapter lists it because it reads
		// storage, not the service.
		store("B0099", "Withdrawn");
		shelf.setListViewAdapter();
		assertEquals(Arrays.asList("B0001", "B0002", "B0003", "B0099"), codes(list(shelf)));

		ListAdapter before = list(shelf).getAdapter();
		shelf.onShelfSetting(null);
		// Item 2 of the settings menu is sync; the rebuilt list has dropped B0099, so sync
		// replaces the stored books with the service's current answer.
		latest().getListView().performItemClick(null, 2, 2);
		AppTest.runUntil(() -> rebuilt(shelf, before, CODES));
		// Every loading ProgressDialog must be closed once sync ends.
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
	}

	/**
	 * Kept so that receiveResult can pair the search's result with the shelf's request.
	 */
	private Intent searched;

	private MyShelfSearch search(ShelfListView shelf, String key) {
		((EditText) shelf.findViewById(R.id.vEdtSearch)).setText(key);
		shelf.onSearch(null);
		// The shelf starts the search for a result with request code 100, and the search activity
		// is then built from that same intent, so it reads the key the shelf put there.
		ShadowActivity.IntentForResult i = shadowOf(shelf).getNextStartedActivityForResult();
		assertEquals(100, i.requestCode);
		searched = i.intent;
		return Robolectric.buildActivity(MyShelfSearch.class, i.intent).setup().get();
	}

	@Test
	public void searchReturnsTheTappedBookAndTheShelfOpensIt() {
		ShelfListView shelf = open();
		MyShelfSearch s = search(shelf, "garden");
		ListView l = s.findViewById(R.id.vListViewSearch);
		assertEquals(Arrays.asList("B0002"), codes(l));
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("A Small Garden", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		// Tapping a row ends the search with RESULT_OK and the book's code as the "result" extra.
		row.findViewById(R.id.linearlayout_main).performClick();

		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals("B0002", result.getStringExtra("result"));

		shadowOf(shelf).receiveResult(searched, Activity.RESULT_OK, result);
		// After the result is handed back, the book's pages.xml must appear under
		// app.getPathFileBMO()/B0002, which shows that the shelf opened the returned code by
		// fetching it.
		AppTest.runUntil(() -> new File(app.getPathFileBMO() + "/B0002/pages.xml").exists());
	}

	@Test
	public void searchMatchesPartOfTheNameInAnyCaseAndSaysWhenNothingMatches() {
		ShelfListView shelf = open();
		// The surrounding blanks are trimmed, and "A" matches inside "A Small Garden" and "Night
		// Trains" regardless of case.
		MyShelfSearch s = search(shelf, " A ");
		assertEquals(Arrays.asList("B0002", "B0003"), codes(s.findViewById(R.id.vListViewSearch)));

		Database db = new Database(app).open();
		// Null in the description place: the search row then shows "-".
		db.onInsertBook(uid(), "B0098", "Zebra", "", null, "", "", "", "", 1);
		db.close();
		ListView bare = search(shelf, "zebra").findViewById(R.id.vListViewSearch);
		assertEquals("-", ((TextView) bare.getAdapter().getView(0, null, bare).findViewById(R.id.txt_short_description)).getText().toString());

		MyShelfSearch none = search(shelf, "zzz");
		TextView empty = none.findViewById(R.id.vTxtSearchNotFound);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertTrue(empty.getText().toString().contains("zzz"));
		// With no match, the list gets no adapter at all rather than an empty one.
		assertNull(((ListView) none.findViewById(R.id.vListViewSearch)).getAdapter());

		((EditText) shelf.findViewById(R.id.vEdtSearch)).setText("   ");
		// A key of only blanks starts nothing and shows a toast instead.
		shelf.onSearch(null);
		assertNull(shadowOf(shelf).getNextStartedActivityForResult());
		assertEquals("Empty Key Search ...", ShadowToast.getTextOfLatestToast());
	}

	private static MatrixCursor books(int n) {
		MatrixCursor c = new MatrixCursor(new String[]{"_code", "_name", "_short_description"});
		// Each description is a single blank, which the detail row shows as "-", just as it shows
		// a missing description.
		for (int i = 0; i < n; i++) c.addRow(new Object[]{"C" + i, "Book " + i, " "});
		return c;
	}

	@Test
	public void rowsPaddingAndCellPositionsPerDisplayType() {
		// Built without open(), because these adapters take their own cursors and need no finished
		// load.
		ShelfListView shelf = Robolectric.buildActivity(ShelfListView.class).setup().get();
		ListView l = list(shelf);
		// {type, books, rows}: cover 3 a row, at least 5; spine 10 a row, at least 3; detail one a row;
		// any other type is cover
		int[][] cases = {{0, 0, 5}, {0, 15, 5}, {0, 16, 6}, {1, 30, 3}, {1, 31, 4}, {2, 7, 7}, {3, 16, 6}, {9, 4, 5}};
		// With 3 books a row in the cover type, 16 books need 6 rows. Type 9 falls back to cover,
		// so 4 books need 2 rows, which are raised to the minimum of 5.
		for (int[] c : cases)
			assertEquals(Arrays.toString(c), c[2], new ShelfCustomListViewAdapter(shelf, books(c[1]), c[0]).getCount());

		ShelfCustomListViewAdapter cover = new ShelfCustomListViewAdapter(shelf, books(7), 0);
		// getCount runs before getView, in the order a ListView calls them.
		cover.getCount();
		// With 7 books, rows 0 and 1 hold C0 to C5, and row 2 holds only C6.
		View last = cover.getView(2, null, l);
		List<String> seen = new ArrayList<String>();
		collect(last, seen);
		assertEquals(Arrays.asList("C6"), seen);
		// The empty third cell is INVISIBLE, not GONE, so it keeps its width and C6 stays in the
		// first column.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.linearlayout_main_imageview_3).getVisibility());

		ShelfCustomListViewAdapter spine = new ShelfCustomListViewAdapter(shelf, books(12), 1);
		spine.getCount();
		// With 10 spines a row, row 1 holds C10 and C11 of 12 books, and its tenth cell is blank.
		View second = spine.getView(1, null, l);
		seen.clear();
		collect(second, seen);
		assertEquals(Arrays.asList("C10", "C11"), seen);
		assertEquals(View.INVISIBLE, second.findViewById(R.id.linearlayout_main_imageview_10).getVisibility());

		ShelfCustomListViewAdapter detail = new ShelfCustomListViewAdapter(shelf, books(7), 2);
		detail.getCount();
		View fifth = detail.getView(4, null, l);
		assertEquals("Book 4", ((TextView) fifth.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("-", ((TextView) fifth.findViewById(R.id.txt_short_description)).getText().toString());

		// a book stored without a description shows "-" too
		MatrixCursor one = books(0);
		one.addRow(new Object[]{"C0", "Book 0", null});
		ShelfCustomListViewAdapter bare = new ShelfCustomListViewAdapter(shelf, one, 2);
		bare.getCount();
		assertEquals("-", ((TextView) bare.getView(0, null, l).findViewById(R.id.txt_short_description)).getText().toString());
	}
}
