/*
 * Robolectric tests of the splash screen's startup. On start it sets the ad SDK key, fetches the
 * remote settings, stores them in the "myPrefs" preferences, loads them into AdConfig, then
 * finishes and opens the profile screen. The second test holds background fetches in a list so it
 * can count them. This shows that a copy stored just now is parsed without a fetch, while a
 * missing copy or one stored three minutes ago starts a new fetch. ConfigLoader's singleton and
 * AdConfig's static fields outlive an activity, so the test resets them by hand between launches.
 */
package us.ab.zendavio.optimizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import com.bribetra.sdk.l.e_2;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import us.zendavio.optimizator.remote.AdConfig;
import us.zendavio.optimizator.remote.ConfigLoader;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Same file name the splash screen uses, so the test can read what it stores and seed a copy;
	 * 0 is MODE_PRIVATE.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0);

	@Test
	public void fetchesAndStoresTheSettingsThenOpensTheProfileScreen() throws Exception {
		Device.serveSettings();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ruedita).getVisibility());
		assertEquals("YOUR_BRIBETRA_APP_KEY", e_2.appKey);
		// last_connection_time is the condition used here because the fetch completes in the
		// background, and the stored JSON and AdConfig are read right after it.
		Device.settle(() -> prefs.contains("last_connection_time"));
		// The stored copy must equal stubs/config.json as a string, so the splash screen keeps the
		// body as received.
		assertEquals(Files.readString(Path.of("stubs/config.json")), prefs.getString("stored_json", null));
		assertEquals("Speed Browser", AdConfig.adTitle);
		assertTrue(splash.isFinishing());
		assertEquals(PreMainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void parsesAFreshStoredCopyAndFetchesAMissingOrExpiredOne() throws Exception {
		List<Runnable> fetches = new ArrayList<Runnable>();
		// Each AsyncTask is added to this list instead of running, so fetches.size() counts fetch
		// requests and none of them completes.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		String stored = Files.readString(Path.of("stubs/config.json")).replace("Speed Browser", "Stored title");
		long now = System.currentTimeMillis();

		// With nothing stored, create() alone is enough to start a fetch.
		Robolectric.buildActivity(SplashActivity.class).create();
		assertEquals(1, fetches.size());

		// The held fetch never finishes and so never clears the loading flag, so the flag is reset
		// here before the next launch.
		ConfigLoader.getInstance().loading = false;
		// Cleared so the next check proves the title came from parsing the stored copy.
		AdConfig.adTitle = null;
		// commit() writes synchronously, so the next create() sees this copy stamped with the
		// current time.
		prefs.edit().putString("stored_json", stored).putString("last_connection_time", String.valueOf(now)).commit();
		Robolectric.buildActivity(SplashActivity.class).create();
		assertEquals(1, fetches.size());
		assertEquals("Stored title", AdConfig.adTitle);

		// Three minutes back is 3 * 60000 = 180000 ms, past the reuse window, so this create()
		// queues a second fetch.
		prefs.edit().putString("last_connection_time", String.valueOf(now - 3 * 60000)).commit();
		Robolectric.buildActivity(SplashActivity.class).create();
		assertEquals(2, fetches.size());
		// The singleton outlives this test, so its flag is cleared to keep later tests from seeing
		// a fetch still in progress.
		ConfigLoader.getInstance().loading = false;
	}
}
