package com.prilano.testsupport;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilano.configs.myConfig;
import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Shared test set-up: the stand-in service, waiting on the app's threads, a signed-in state. */
public final class AppTest {

	private static StandInServer vServer;

	private AppTest() {}

	/** The stand-in (one per JVM); points the app's config address at it. */
	public static synchronized StandInServer server() {
		if (vServer == null) {
			try {
				vServer = StandInServer.start();
			} catch (IOException e) {
				throw new AssertionError("stand-in did not start", e);
			}
		}
		myConfig.URL_CONFIG = vServer.configUrl();
		return vServer;
	}

	/** Runs the main looper and lets the app's threads work until done holds; fails after ~60 s. */
	public static void runUntil(BooleanSupplier done) {
		long vEnd = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > vEnd) {
				fail("condition not reached within 60 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The state after a real sign-in of "reader": config and user row stored, MyApp's URLs set. */
	public static void signIn() {
		server();
		MyApp vMyApp = (MyApp) RuntimeEnvironment.getApplication();
		myService vService = new myService(vMyApp);
		Object[] vConfig = vService.onGetConfig();
		assertTrue("config: " + vConfig[1], (Boolean) vConfig[0]);
		String[] vUrls = (String[]) vConfig[1];
		vMyApp.URL_DRM = vUrls[1];
		vMyApp.URL_MOBLILE_STORE = vUrls[2];
		vMyApp.URL_MOBLILE_MYLIBRARY = vUrls[3];
		vMyApp.URL_DOWNLOAD_BOOK = vUrls[4];
		vMyApp.URL_ATTACH_FILE = vUrls[5];
		Object[] vLogin = vService.onUserLogin("reader", "secret");
		assertTrue("sign-in: " + vLogin[1], (Boolean) vLogin[0]);
	}
}
