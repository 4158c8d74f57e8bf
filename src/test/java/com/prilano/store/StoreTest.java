/*
 * Robolectric tests of the store, my-library and club web pages. The store and library pages each
 * ask the service for the signed-in user's page address and load it in a WebView. Leaving either
 * page returns an "activity" extra that names it. A user the service does not know gets its
 * message as a toast, and no page loads.
 */
package com.prilano.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.prilano.configs.myConfig;
import com.prilano.database.Database;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/** Job 16: store and my library load the page build_url gives for the user; back returns which one. */
	@Test
	public void storeAndLibraryShowTheUsersPageAndReturnToShelf() {
		AppTest.signIn();
		// Both pages are checked through the same steps; only the extra they return differs.
		openAndLeave(Robolectric.buildActivity(MyStore.class).setup().get(), "mystore");
		openAndLeave(Robolectric.buildActivity(MyLibrary.class).setup().get(), "mylibrary");

		Activity club = Robolectric.buildActivity(EBookClub.class).setup().get();
		// The club page loads its fixed config address without asking the service.
		assertEquals(myConfig.urlEBookClud, shadowOf((WebView) club.findViewById(R.id.vWebView)).getLastLoadedUrl());
	}

	private void openAndLeave(final Activity activity, String extra) {
		final WebView web = (WebView) activity.findViewById(R.id.vWebView);
		AppTest.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The loaded address must come from the service for this uid, not from the app's stored
		// URLs.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AppTest.server().url() + "store/page?uid="));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// The extra is set in onLoadPage before the thread starts, so it is present even though
		// the page loaded later.
		assertEquals(extra, shadowOf(activity).getResultIntent().getStringExtra("activity"));
	}

	/** A uid the service does not know: its message shows and no page loads. */
	@Test
	public void unknownUserSeesTheMessage() {
		AppTest.signIn();
		Database db = new Database(org.robolectric.RuntimeEnvironment.getApplication()).open();
		// The stored user is replaced by one the service does not know.
		db.onDeleteUser();
		db.onInsertUser("999", "s", "t", null, null, null, null, null, null, null, null, null, null, null,
				"ghost", null, null);
		db.close();
		Activity library = Robolectric.buildActivity(MyLibrary.class).setup().get();
		AppTest.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unknown user.", ShadowToast.getTextOfLatestToast());
		// The failure path only shows the message and never calls onViewWeb.
		assertNull(shadowOf((WebView) library.findViewById(R.id.vWebView)).getLastLoadedUrl());
	}
}
