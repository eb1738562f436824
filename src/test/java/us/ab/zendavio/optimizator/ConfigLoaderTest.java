/*
 * Tests that ConfigLoader.parseAndStore reads stubs/config.json into AdConfig's static fields,
 * choosing entries by the default locale and the JSON's country_code, and stores the raw text in
 * the myPrefs preferences. setUp points AppEntry's static preferences at the test application's
 * before each test. tearDown resets the default locale, because Locale.setDefault changes it for
 * the whole JVM.
 */
package us.ab.zendavio.optimizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zendavio.optimizator.remote.AdConfig;
import us.zendavio.optimizator.remote.ConfigLoader;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

	private final ConfigLoader loader = ConfigLoader.getInstance();
	private JSONObject config;

	@Before
	public void setUp() throws Exception {
		AppEntry.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0);
		AppEntry.prefsEditor = AppEntry.prefs.edit();
		config = new JSONObject(Files.readString(Path.of("stubs/config.json")));
	}

	@After
	public void tearDown() {
		Locale.setDefault(Locale.US);
	}

	@Test
	public void readsTheCountryAndLanguageObjectsAndStoresTheJson() {
		// A Spanish default locale selects the Spanish language object, which gives the Spanish
		// title.
		Locale.setDefault(new Locale("es"));
		assertTrue(loader.parseAndStore(config.toString()));
		assertEquals("Navegador Veloz", AdConfig.adTitle);
		assertEquals(Arrays.asList("appnext"), AdConfig.interstitialNetworks);
		assertEquals(Arrays.asList("bribetra", "appnext"), AdConfig.nativeNetworks);
		assertTrue(AdConfig.extrasEnabled);
		assertEquals(30, AdConfig.houseAdsChance);
		assertEquals(config.toString(), AppEntry.prefs.getString("stored_json", null));
	}

	@Test
	public void fallsBackToIntlAndEnglish() throws Exception {
		Locale.setDefault(Locale.FRENCH);
		// An unknown country code and a language the file lacks must fall back to the intl and
		// English entries.
		assertTrue(loader.parseAndStore(config.put("country_code", "zz").toString()));
		assertEquals("Intl special offer", AdConfig.adTitle);
		assertEquals(Arrays.asList("bribetra"), AdConfig.interstitialNetworks);
	}

	@Test
	public void aMissingKeyStoresNothing() {
		// Once disableads is removed, parsing fails and nothing at all is written to stored_json.
		config.remove("disableads");
		assertFalse(loader.parseAndStore(config.toString()));
		assertNull(AppEntry.prefs.getString("stored_json", null));
	}
}
