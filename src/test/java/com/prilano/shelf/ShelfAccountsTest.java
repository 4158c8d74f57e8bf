/*
 * Tests the account actions reachable from ShelfListView for a reader already signed in through
 * AppTest: register, forgot password, sign in, log out and about. Each dialog is opened by number
 * through showDialog and read back as the latest dialog, 7 for register, 8 for sign-in, 9 for
 * about and 11 for forgot password; ok presses the positive button and idles the main looper.
 * Service replies arrive asynchronously as message dialogs, so tests poll with shown, and busy
 * reports a showing ProgressDialog. books counts the stored books of the signed-in uid, which the
 * shelf loads again after a sign-in.
 */
package com.prilano.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.settings2.LoginActivity;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Register, forgot password, log out, sign in from the shelf and about, on the shelf of a signed-in reader. */
@RunWith(RobolectricTestRunner.class)
public class ShelfAccountsTest {

	/**
	 * Text shown after a successful registration, kept as escapes.
	 */
	static final String REGISTERED = "\u0e25\u0e07\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e0a\u0e47\u0e14\u0e2d\u0e35\u0e40\u0e21\u0e25\u0e25\u0e4c";

	private MyApp app;
	private ShelfListView shelf;

	@Before
	public void open() {
		AppTest.signIn();
		app = (MyApp) RuntimeEnvironment.getApplication();
		shelf = Robolectric.buildActivity(ShelfListView.class).setup().get();
	}

	private Dialog dialog(int id) {
		// showDialog reuses the dialog it built earlier for the same id, so repeated calls return
		// the same dialog and any fields already filled.
		shelf.showDialog(id);
		return ShadowDialog.getLatestDialog();
	}

	private static void fill(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static void ok(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click's posted work, so field checks and toasts are done before the test
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	/** Dialog 10 (or any shown dialog) carries this text. */
	private static boolean shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// android.R.id.message is the body of a plain message dialog; dialogs without one are
			// skipped.
			TextView m = d.findViewById(android.R.id.message);
			if (d.isShowing() && m != null && m.getText().toString().contains(text)) return true;
		}
		return false;
	}

	private static boolean busy() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing()) return true;
		return false;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Books stored for the signed-in uid, once the list shows again. */
	private int books() {
		// While the list is hidden the shelf is still loading, so it counts as no books; this lets
		// runUntil wait out a reload after a sign-in.
		if (shelf.vMainListView.getVisibility() != View.VISIBLE) return 0;
		Database db = new Database(app).open();
		// Index 1 of the array holds the cursor, keyed by the uid at index 2 of getUserAndDDcode.
		Cursor c = (Cursor) db.onFetchBook(app.getUserAndDDcode().get(2), null)[1];
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private void register(Dialog d, String name, String mail, String pass, String repeat) {
		fill(d, R.id.edtUserLogin, name);
		fill(d, R.id.edtEmail, mail);
		fill(d, R.id.edtPassword, pass);
		fill(d, R.id.edtRepeatPassword, repeat);
		ok(d);
	}

	@Test
	public void registerReportsTheNewAccountThenATakenName() {
		Dialog d = dialog(7);
		register(d, "newreader", "new@example.com", "pw1", "pw1");
		// Success closes the register dialog and shows the confirmation.
		AppTest.runUntil(() -> shown(REGISTERED));
		assertFalse(d.isShowing());

		// dialog(7) shows the same register dialog again, so d is showing while the taken-name
		// message appears, and no progress dialog is left.
		register(dialog(7), "newreader", "other@example.com", "pw1", "pw1");
		AppTest.runUntil(() -> shown("The name newreader is already taken."));
		assertTrue(d.isShowing());
		assertFalse(busy());
	}

	@Test
	public void registerChecksTheFieldsBeforeAsking() {
		// Field checks run before any request: all empty, then unmatched passwords, each give a
		// toast and never a progress dialog.
		register(dialog(7), "", "", "", "");
		assertEquals("Email and Password and Repeat Password Empty !", ShadowToast.getTextOfLatestToast());
		register(dialog(7), "x", "x@example.com", "pw1", "pw2");
		assertEquals("Password and Repeat Password not Match !", ShadowToast.getTextOfLatestToast());
		assertFalse(busy());
	}

	@Test
	public void forgotPasswordAnswersAKnownAndAnUnknownMail() {
		Dialog d = dialog(11);
		// OK with no e-mail gives the empty-field toast without asking the service.
		ok(d);
		assertEquals("User LoginActivity or Email Empty !", ShadowToast.getTextOfLatestToast());
		assertFalse(busy());

		d = dialog(11);
		fill(d, R.id.edtEmail, "reader@example.com");
		ok(d);
		AppTest.runUntil(() -> shown("Please Check Email !"));

		d = dialog(11);
		fill(d, R.id.edtEmail, "nobody@example.com");
		ok(d);
		// An unknown mail brings the service's message, and the dialog shown last afterwards holds
		// an edtPassword field.
		AppTest.runUntil(() -> shown("nobody@example.com is not recognized"));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edtPassword));
	}

	@Test
	public void logoutFromTheUserMenuDeletesTheUserAndOpensLogin() {
		// onShelfMenu is called with null; the menu's first row carries the logout text, whose
		// click deletes the user and starts LoginActivity.
		shelf.onShelfMenu(null);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = menu.getListView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.vTxtLogout).performClick();
		AppTest.runUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
		assertNull(app.getUserAndDDcode());
		assertTrue(shelf.isFinishing());
	}

	@Test
	public void signInFromTheShelfStoresTheUserAndListsTheirBooks() {
		// Registering another account straight through myService makes other and pw valid
		// credentials; the reader's first load is awaited before signing in.
		assertTrue((Boolean) new myService(app).onRegister("other", "pw", "other@example.com")[0]);
		AppTest.runUntil(() -> books() > 0);
		Dialog d = dialog(8);
		fill(d, R.id.edtEmail, "other");
		fill(d, R.id.edtPassword, "pw");
		ok(d);
		// The wait needs the progress dialog gone and the list shown again with books for the new
		// uid.
		AppTest.runUntil(() -> !busy() && books() > 0);
		assertEquals("other", app.getUserAndDDcode().get(0));
		assertNotEquals("", app.getUserAndDDcode().get(3));
		assertFalse(d.isShowing());
	}

	@Test
	public void signInFromTheShelfShowsWhyItFailed() {
		Dialog d = dialog(8);
		ok(d);
		assertEquals("Email and Password Empty !", ShadowToast.getTextOfLatestToast());
		assertFalse(busy());

		// dialog(8) below shows the same reused dialog, so the values filled into d are what is
		// sent; a wrong password must leave the stored value at index 3 as it was.
		String session = app.getUserAndDDcode().get(3);
		fill(d, R.id.edtEmail, "reader");
		fill(d, R.id.edtPassword, "wrong");
		ok(dialog(8));
		AppTest.runUntil(() -> shown("Wrong user name or password."));
		assertTrue(d.isShowing());
		assertEquals(session, app.getUserAndDDcode().get(3));
	}

	@Test
	public void accountCallsReportAStoppedService() throws Exception {
		// Waiting for the first book load keeps it from running against the stopped address set
		// next.
		AppTest.runUntil(() -> books() > 0);
		StandInServer stopped = StandInServer.start();
		stopped.stop();
		// A started-then-stopped server leaves a closed port, so both the sign-in and the
		// registration report a refused connection.
		app.URL_DRM = stopped.url() + "drm/";

		Dialog d = dialog(8);
		fill(d, R.id.edtEmail, "reader");
		fill(d, R.id.edtPassword, "secret");
		ok(d);
		AppTest.runUntil(() -> !busy());
		assertTrue(shown("Connection refused"));
		assertTrue(d.isShowing());
		// The failed sign-in keeps the signed-in reader.
		assertEquals("reader", app.getUserAndDDcode().get(0));

		// Clearing the dialog record makes shown see only the registration's error, not the
		// earlier one.
		ShadowDialog.reset();
		register(dialog(7), "someone", "someone@example.com", "pw1", "pw1");
		AppTest.runUntil(() -> !busy());
		assertTrue(shown("Connection refused"));
		// The latest dialog still holds edtRepeatPassword, the field the register helper fills.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edtRepeatPassword));
	}

	@Test
	public void aboutShowsUserDeviceAndVersion() throws Exception {
		// About shows the user name, the device as manufacturer and model joined by a dash, and
		// the package's versionName.
		Dialog d = dialog(9);
		assertEquals("reader", text(d, R.id.id_name));
		assertEquals(Build.MANUFACTURER + " - " + Build.MODEL, text(d, R.id.id_device));
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertFalse(version.isEmpty());
		assertEquals(version, text(d, R.id.id_viewer_version));
	}
}
