/*
 * Tests managing library addresses. ManageLibrary lists the stored libraries and opens AddNetWork
 * to add or edit one, and AddNetWork stores an entry only after the service at its address
 * verifies it. save builds AddNetWork from the intent the list started, fills it and waits for it
 * to finish, after which the list is paused and resumed so it shows the stored rows. row builds a
 * fresh view for position 0 through the adapter instead of reading laid-out children.
 */
package com.prilano.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prilano.database.Database;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/** Job 15: add a library the service verifies, edit it, delete it; the list follows each step. */
	@Test
	public void addEditAndDeleteALibrary() {
		String url = AppTest.server().url() + "library";
		ActivityController<ManageLibrary> list = Robolectric.buildActivity(ManageLibrary.class).setup();
		ListView rows = (ListView) list.get().findViewById(R.id.vListLibrary);

		list.get().findViewById(R.id.vBtnAddLibrary).performClick();
		save(shadowOf(list.get()).getNextStartedActivity(), "Town library", url);
		// The list is read back on resume, so the controller cycles it before the first row is
		// checked.
		list.pause().resume();
		assertEquals("Town library", rowText(rows, R.id.txtName));
		assertEquals(url, rowText(rows, R.id.txtURL));

		row(rows).findViewById(R.id.btnEdit).performClick();
		// Editing passes the stored entry in the intent: the form opens with its URL filled in, so
		// save leaves the URL and only renames.
		AddNetWork edit = save(shadowOf(list.get()).getNextStartedActivity(), "City library", null);
		assertEquals(url, ((EditText) edit.findViewById(R.id.vEdtLibraryURL)).getText().toString());
		list.pause().resume();
		assertEquals("City library", rowText(rows, R.id.txtName));
		// Editing replaces the entry instead of adding a second one.
		assertEquals(1, rows.getAdapter().getCount());

		row(rows).findViewById(R.id.btnDelete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows.getAdapter().getCount());
	}

	/** A service answering a result other than "true", or none at all: its message shows and nothing is stored. */
	@Test
	public void unverifiedAddressShowsMessageAndStoresNothing() {
		// The first address reaches the server but gets a result other than true, whose message is
		// shown; the second uses a refused loopback port, so the connection error shows instead.
		String[][] cases = {{AppTest.server().url() + "drm/get_mybook?&uid=0", "Unknown user."},
				{"http://127.0.0.1:1/library", "refused"}};
		for (String[] c : cases) {
			// Resetting toasts for each case means the wait below sees only this case's message.
			ShadowToast.reset();
			AddNetWork add = Robolectric.buildActivity(AddNetWork.class).setup().get();
			((EditText) add.findViewById(R.id.vEdtLibraryName)).setText("Nowhere");
			((EditText) add.findViewById(R.id.vEdtLibraryURL)).setText(c[0]);
			add.findViewById(R.id.vBtnSaveLibrary).performClick();
			AppTest.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			// The toast text is the failure message, so a mismatch shows what was said; the form
			// stays open.
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(c[1]));
			assertFalse(add.isFinishing());
		}
		// Neither case leaves a stored library.
		Database db = new Database(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.onFetchLibrary();
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}

	/** Fills the form AddNetWork opens with (url null keeps the filled-in address), saves, waits for it to close. */
	private AddNetWork save(Intent intent, String name, String url) {
		final AddNetWork add = Robolectric.buildActivity(AddNetWork.class, intent).setup().get();
		((EditText) add.findViewById(R.id.vEdtLibraryName)).setText(name);
		// A null url leaves whatever address the form already holds.
		if (url != null) ((EditText) add.findViewById(R.id.vEdtLibraryURL)).setText(url);
		add.findViewById(R.id.vBtnSaveLibrary).performClick();
		AppTest.runUntil(() -> add.isFinishing());
		return add;
	}

	private View row(ListView rows) {
		// getView with a null convert view inflates and binds a new row for position 0, whatever
		// the ListView has laid out.
		return rows.getAdapter().getView(0, null, rows);
	}

	private String rowText(ListView rows, int id) {
		return ((TextView) row(rows).findViewById(id)).getText().toString();
	}
}
