/*
 * Runs the app end to end under Robolectric. It starts a local server and points the config
 * address at it. It then builds SplashScreen and keeps driving the main looper, building and
 * printing each activity that a screen starts. The server is stopped in finally even when a screen
 * fails.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prilano.configs.myConfig;
import com.prilano.intro.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the app: the stand-in service on 127.0.0.1, then SplashScreen under Robolectric,
 * following each screen it opens and printing it. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		StandInServer vServer = StandInServer.start();
		try {
			myConfig.URL_CONFIG = vServer.configUrl();
			System.out.println("Stand-in service: " + vServer.url());
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

			Activity vActivity = Robolectric.buildActivity(SplashScreen.class).setup().get();
			System.out.println("Screen: " + vActivity.getClass().getName());
			long vLast = System.currentTimeMillis();
			// vLast is reset at each new screen, so the loop ends 15 seconds after the last screen
			// opened.
			while (System.currentTimeMillis() - vLast < 15000) {
				// idle runs the queued main-looper work, such as messages that background threads
				// sent to handlers.
				shadowOf(Looper.getMainLooper()).idle();
				// An intent started through the application context is recorded on the
				// application, not on the activity, so both are checked.
				Intent vNext = shadowOf(vActivity).getNextStartedActivity();
				if (vNext == null) {
					vNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				// Intents without a component cannot be mapped to an activity class and are
				// skipped.
				if (vNext != null && vNext.getComponent() != null) {
					Class<? extends Activity> vClass = Class.forName(vNext.getComponent().getClassName())
							.asSubclass(Activity.class);
					vActivity = Robolectric.buildActivity(vClass, vNext).setup().get();
					System.out.println("Screen: " + vActivity.getClass().getName());
					vLast = System.currentTimeMillis();
				}
				// The pause gives background threads time to finish between looper runs.
				Thread.sleep(50);
			}
		} finally {
			vServer.stop();
		}
	}
}
