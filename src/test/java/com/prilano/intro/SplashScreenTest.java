/*
 * Checks where the splash screen sends the user and what it stores on the way. It fetches the web
 * config from myConfig.URL_CONFIG, saves the addresses into the Database config row and into
 * MyApp.URL_DRM, then opens LoginActivity or, when a user is stored, ShelfListView. Most tests
 * grant the storage and phone-state permissions first; the last follows the permission prompt
 * instead. route waits until the splash finishes and reads the activity it started, and
 * restoreConfigUrl puts the shared static URL_CONFIG back after each test.
 */
package com.prilano.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.prilano.configs.myConfig;
import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.settings2.LoginActivity;
import com.prilano.shelf.ShelfListView;
import com.prilano.testsupport.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Job 1: the start-up routes to sign-in or to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private MyApp vApp;

	@Before
	public void setUp() {
		vApp = (MyApp) RuntimeEnvironment.getApplication();
		AppTest.server();
	}

	@After
	public void restoreConfigUrl() {
		// Without this, an unreachable address set by one test would pass into the next through
		// the static field.
		myConfig.URL_CONFIG = AppTest.server().configUrl();
	}

	private void grant() {
		// With both permissions granted before the activity starts, the splash skips the prompt
		// and routes at once.
		shadowOf(vApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
	}

	/** Starts the splash screen, waits for it to route, returns the screen it opened. */
	private String route(SplashScreen vSplash) {
		// Routing ends with finish(), so isFinishing marks that the next screen has been started;
		// had none been started, getComponent below would fail on a null intent.
		AppTest.runUntil(vSplash::isFinishing);
		Intent vNext = shadowOf(vSplash).getNextStartedActivity();
		return vNext.getComponent().getClassName();
	}

	private String uuid() {
		// The UUID is kept in the PREF_UUID preferences under uuid; null means none has been made.
		return vApp.getSharedPreferences("PREF_UUID", Context.MODE_PRIVATE).getString("uuid", null);
	}

	@Test
	public void firstRunFetchesAndStoresConfigThenOpensSignIn() {
		StandInServer vServer = AppTest.server();
		grant();

		String vScreen = route(Robolectric.buildActivity(SplashScreen.class).setup().get());

		assertEquals(LoginActivity.class.getName(), vScreen);
		assertEquals(vServer.url() + "drm/", vApp.URL_DRM);
		Database vDatabase = new Database(vApp).open();
		Cursor vConfig = (Cursor) vDatabase.onFetchConfig()[1];
		assertTrue(vConfig.moveToFirst());
		assertEquals(vServer.url() + "drm/", vConfig.getString(vConfig.getColumnIndex("_drm_url")));
		assertEquals(vServer.url() + "download_book",
				vConfig.getString(vConfig.getColumnIndex("_url_download_book")));
		vDatabase.close();

		// the UUID is made once and kept by later starts
		String vUuid = uuid();
		// The notFound value is rejected as well as null.
		assertTrue(vUuid != null && !vUuid.equals("notFound"));
		// A second start must read the kept UUID instead of making a new one.
		route(Robolectric.buildActivity(SplashScreen.class).setup().get());
		assertEquals(vUuid, uuid());
	}

	@Test
	public void storedUserOpensShelfWithStoredConfig() {
		AppTest.signIn();
		// The signed-in value is saved so it can be compared after the splash has loaded it again.
		String vDrm = vApp.URL_DRM;
		vApp.URL_DRM = "";
		// only the stored rows can supply the addresses
		myConfig.URL_CONFIG = "http://127.0.0.1:1/";
		grant();

		String vScreen = route(Robolectric.buildActivity(SplashScreen.class).setup().get());

		assertEquals(ShelfListView.class.getName(), vScreen);
		assertEquals(vDrm, vApp.URL_DRM);
	}

	@Test
	public void unreachableServiceOnFirstRunOpensSignIn() {
		// Port 1 on the loopback refuses connections, so the config fetch fails; the splash still
		// opens sign-in and stores no config row.
		myConfig.URL_CONFIG = "http://127.0.0.1:1/service/getwebconfig";
		grant();

		String vScreen = route(Robolectric.buildActivity(SplashScreen.class).setup().get());

		assertEquals(LoginActivity.class.getName(), vScreen);
		Database vDatabase = new Database(vApp).open();
		assertEquals(0, ((Cursor) vDatabase.onFetchConfig()[1]).getCount());
		vDatabase.close();
	}

	@Test
	public void asksForStorageAndStartsOnceGranted() {
		// No permissions are granted in this test, so setup only asks for them, storage first.
		SplashScreen vSplash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(vSplash).getLastRequestedPermission().requestedPermissions[0]);
		// the permission prompt is the only screen opened before the user answers
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
				shadowOf(vSplash).getNextStartedActivity().getAction());
		// Each getNextStartedActivity call takes one started intent, so this null shows that
		// nothing was queued after the prompt.
		assertEquals(null, shadowOf(vSplash).getNextStartedActivity());

		// a cancelled request has no results and changes nothing
		vSplash.onRequestPermissionsResult(1, new String[0], new int[0]);
		assertEquals(null, shadowOf(vSplash).getNextStartedActivity());

		// Request code 1 with both permissions granted lets the splash go on, and with no stored
		// user it routes to sign-in.
		vSplash.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE }, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED });

		assertEquals(LoginActivity.class.getName(), route(vSplash));
	}
}
