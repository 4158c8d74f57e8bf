package com.prilano.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.shelf.ShelfListView;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Toast text shown after a wrong password, kept as escapes.
	 */
	static final String WRONG_LOGIN = "\u0e0a\u0e37\u0e48\u0e2d\u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19 \u0e2b\u0e23\u0e37\u0e2d \u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e48\u0e32\u0e19\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07";

	private MyApp app;
	private LoginActivity login;

	@Before
	public void open() {
		AppTest.signIn();
		app = (MyApp) RuntimeEnvironment.getApplication();
		Database db = new Database(app).open();
		// With the user row deleted, getUserAndDDcode is null until a sign-in stores one.
		db.onDeleteUser();
		db.close();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void submit(int button, String user, String password) {
		((EditText) login.findViewById(R.id.edtLoginEmail)).setText(user);
		((EditText) login.findViewById(R.id.edtLoginPassword)).setText(password);
		login.findViewById(button).performClick();
	}

	private static boolean busy() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing()) return true;
		return false;
	}

	private void opensTheShelf() {
		// Sign-in finishes asynchronously, so the test polls until a screen has been started.
		AppTest.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ShelfListView.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertFalse(busy());
	}

	/** Sign in: user/login with the typed user name or e-mail signs in that account. */
	@Test
	public void signInStoresThatAccountAndOpensTheShelf() {
		for (String user : new String[] {"reader", "reader@example.com"}) {
			// open() runs again for each name so each attempt starts signed out on a new screen;
			// both the user name and the e-mail sign in the same account, stored with reader at
			// index 0 and 1 at index 2.
			open();
			submit(R.id.btnLogin, user, "secret");
			assertTrue(busy());
			opensTheShelf();
			assertEquals("reader", app.getUserAndDDcode().get(0));
			assertEquals("1", app.getUserAndDDcode().get(2));
		}
	}

	/** Sign in with Facebook: annonymous_register takes the e-mail as name and mail, the id as pass. */
	@Test
	public void facebookSignInStoresTheUserAndOpensTheShelf() {
		// The second button sends the typed e-mail and password; afterwards the stored name is
		// that e-mail and index 3 is filled.
		submit(R.id.btnLoginFacebook, "guest@example.com", "guest");
		assertTrue(busy());
		opensTheShelf();
		assertEquals("guest@example.com", app.getUserAndDDcode().get(0));
		assertFalse(app.getUserAndDDcode().get(3).isEmpty());
	}

	/** A signed-in session fetches its token (user/token) with its session cookie. */
	@Test
	public void signedInSessionFetchesItsToken() {
		AppTest.signIn();
		List<String> user = app.getUserAndDDcode();
		// onGetXCSRFToken returns a success flag, then the reply body, which is a JSON token equal
		// to the value stored at index 4.
		Object[] token = new myService(app).onGetXCSRFToken("SESS1=", user.get(3));
		assertTrue((Boolean) token[0]);
		assertEquals("{\"token\":\"" + user.get(4) + "\"}", token[1]);
	}

	@Test
	public void failedSignInShowsTheReasonAndStays() throws Exception {
		submit(R.id.btnLogin, "reader", "wrong");
		AppTest.runUntil(() -> !busy());
		assertEquals(WRONG_LOGIN, ShadowToast.getTextOfLatestToast());

		// Empty fields on the second button end with the required-fields message.
		submit(R.id.btnLoginFacebook, "", "");
		AppTest.runUntil(() -> !busy());
		assertEquals("name, pass and mail are required.", ShadowToast.getTextOfLatestToast());

		// Starting and then stopping a server gives an address where nothing listens, so the
		// sign-in connection is refused.
		StandInServer stopped = StandInServer.start();
		stopped.stop();
		app.URL_DRM = stopped.url() + "drm/";
		submit(R.id.btnLogin, "reader", "secret");
		AppTest.runUntil(() -> !busy());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));

		// After all three failures nothing has been started, the screen stays and no user is
		// stored.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(app.getUserAndDDcode());
	}
}
