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
import com.prilano.shelf.ShelfListView;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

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

	static final String WRONG_LOGIN = "\u0e0a\u0e37\u0e48\u0e2d\u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19 \u0e2b\u0e23\u0e37\u0e2d \u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e48\u0e32\u0e19\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07";

	private MyApp app;
	private LoginActivity login;

	@Before
	public void open() {
		AppTest.signIn();
		app = (MyApp) RuntimeEnvironment.getApplication();
		Database db = new Database(app).open();
		db.onDeleteUser();
		db.close();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void submit(String user, String password) {
		((EditText) login.findViewById(R.id.edtLoginEmail)).setText(user);
		((EditText) login.findViewById(R.id.edtLoginPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	private static boolean busy() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing()) return true;
		return false;
	}

	/** The thread signs in through annonymous_register, which passes the password as name, pass and mail. */
	@Test
	public void signInStoresTheUserAndOpensTheShelf() {
		submit("guest@example.com", "guest");
		assertTrue(busy());
		AppTest.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ShelfListView.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertFalse(busy());
		assertEquals("guest", app.getUserAndDDcode().get(0));
		assertFalse(app.getUserAndDDcode().get(3).isEmpty());
	}

	@Test
	public void failedSignInShowsTheReasonAndStays() throws Exception {
		submit("", "");
		AppTest.runUntil(() -> !busy());
		assertEquals("name, pass and mail are required.", ShadowToast.getTextOfLatestToast());

		submit("reader", "reader");
		AppTest.runUntil(() -> !busy());
		assertEquals(WRONG_LOGIN, ShadowToast.getTextOfLatestToast());

		StandInServer stopped = StandInServer.start();
		stopped.stop();
		app.URL_DRM = stopped.url() + "drm/";
		submit("guest", "guest");
		AppTest.runUntil(() -> !busy());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));

		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(app.getUserAndDDcode());
	}
}
