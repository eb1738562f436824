/*
 * Unit tests for the AppNext mediation adapter under Robolectric. Each test gets a ready provider
 * and interstitial from interstitial(), whose listeners append short strings to events, so a test
 * checks callback order by comparing that list. Callbacks reach the listeners only when the main
 * looper is idled, which is why idle() follows each load or click. The tests cover config and
 * placement parsing, the manifest check, the load-show-click-close cycle and how AppNext error
 * texts map to MediationError types.
 */
package com.bribetra.sdk.mediation.appnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdError;
import com.bribetra.sdk.exception.integration.InvalidNetworkConfigException;
import com.bribetra.sdk.exception.integration.InvalidPlacementConfigException;
import com.bribetra.sdk.exception.integration.ManifestIntegrationException;
import com.bribetra.sdk.exception.integration.MissingPlacementConfigException;
import com.bribetra.sdk.mediation.AdLoadListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppNextTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AppNextProvider provider = new AppNextProvider();
    /**
     * Each callback is recorded as a string, in order. Load errors and show errors are worded
     * differently, so a test can tell which listener received them.
     */
    private final List<String> events = new ArrayList<>();

    /** The provider as the ad SDK sets it up, and its interstitial with both listeners recording. */
    private AppNextInterstitial interstitial() throws Exception {
        // This config and placement are valid, so every test starts from a working adapter and
        // changes only what it checks.
        provider.setConfig(activity, new JSONObject("{\"m\": true, \"a\": false, \"ct\": \"STATIC\"}"));
        AppNextInterstitial ad = (AppNextInterstitial) provider.createInterstitialAdapter(activity);
        ad.setPlacementConfig(new JSONObject("{\"p\": \"placement-1\"}"));
        ad.setLoadListener(new AdLoadListener() {
            public void onAdLoaded() {
                events.add("loaded");
            }

            public void onAdLoadError(MediationError error) {
                events.add("load error " + error.type);
            }
        });
        ad.setInterstitialListener(new InterstitialListener() {
            public void onAdShown() {
                events.add("shown");
            }

            public void onAdClicked(InterstitialAdapter a) {
                events.add("clicked");
            }

            public void onAdClosed(InterstitialAdapter a) {
                events.add("closed");
            }

            public void onAdError(InterstitialAdapter a, MediationError error) {
                events.add("error " + error.type + " " + error.message);
            }
        });
        return ad;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configReadsTheKeysAndRejectsWrongOnes() throws Exception {
        // This config must be accepted: m false, a true (read as autoPlay) and ct VIDEO as the
        // creative type.
        provider.setConfig(activity, new JSONObject("{\"m\": false, \"a\": true, \"ct\": \"VIDEO\"}"));
        assertTrue(provider.isConfigured());
        assertEquals(AppNextConfig.CreativeType.VIDEO, provider.config.creativeType);
        assertTrue(provider.config.autoPlay);
        // Two configs must be rejected: one with a lower-case creative type and one without m.
        for (String bad : new String[] {"{\"m\": false, \"a\": true, \"ct\": \"video\"}", "{\"a\": true, \"ct\": \"VIDEO\"}"}) {
            try {
                new AppNextConfig(new JSONObject(bad));
                fail(bad);
            } catch (InvalidNetworkConfigException expected) {
            }
        }
        assertEquals("1.7.7", provider.getVersion(activity));
        // assertSame requires the very same String object on each call, not just equal text.
        assertSame(provider.getVersion(activity), provider.getVersion(activity));
    }

    @Test
    public void placementNeedsItsId() throws Exception {
        AppNextInterstitial ad = interstitial();
        assertEquals("placement-1", ((AppNextPlacement) ad.getPlacementConfig()).placementId);
        try {
            // An empty placement object is invalid but does not count as missing. Only null must
            // throw the narrower MissingPlacementConfigException.
            ad.setPlacementConfig(new JSONObject("{}"));
            fail();
        } catch (InvalidPlacementConfigException expected) {
            assertFalse(expected instanceof MissingPlacementConfigException);
        }
        try {
            ad.setPlacementConfig(null);
            fail();
        } catch (MissingPlacementConfigException expected) {
        }
    }

    @Test
    public void integrationCheckNamesWhatTheManifestLacks() throws Exception {
        AppNextInterstitial ad = interstitial();
        // The test application's own manifest must pass before anything is taken away.
        ad.checkIntegration();

        // Installing a PackageInfo for the app's own package that requests only INTERNET replaces
        // what the check reads. The error must then name every other required item and must not
        // name INTERNET.
        PackageInfo bare = new PackageInfo();
        bare.packageName = activity.getPackageName();
        bare.requestedPermissions = new String[] {"android.permission.INTERNET"};
        shadowOf(activity.getPackageManager()).installPackage(bare);
        try {
            ad.checkIntegration();
            fail();
        } catch (ManifestIntegrationException expected) {
            assertTrue(expected.getMessage().contains("permission android.permission.ACCESS_NETWORK_STATE"));
            assertFalse(expected.getMessage().contains("permission android.permission.INTERNET"));
            assertTrue(expected.getMessage().contains("activity com.appnext.ads.fullscreen.FullscreenActivity"));
            assertTrue(expected.getMessage().contains("service com.appnext.core.DownloadService"));
        }
    }

    @Test
    public void loadsShowsAndReportsClicksAndCloses() throws Exception {
        AppNextInterstitial ad = interstitial();
        assertFalse(ad.isAdLoaded());
        ad.loadAd();
        idle();
        assertTrue(ad.isAdLoaded());
        // showAd opens a dialog. Clicking the first child of its content must report a click and
        // then a close, in that order.
        ad.showAd();
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), events);

        // Showing again after the close, with no loaded ad, must reach the interstitial listener
        // as an INTEGRATION error carrying AppNext's text, as the fifth event.
        ad.showAd();
        assertEquals("error INTEGRATION Ad Not Ready", events.get(4));

        // This load and destroy must add exactly one event to the five before it, and the adapter
        // must not count as loaded afterwards.
        ad.loadAd();
        ad.destroy();
        idle();
        assertFalse(ad.isAdLoaded());
        assertEquals(6, events.size());
    }

    @Test
    public void errorTextsMapToTypesAndGoToTheLoadListenerUntilALoad() throws Exception {
        AppNextInterstitial ad = interstitial();
        // errorCallback is private. Reflection reaches the OnAdError the adapter gave AppNext, so
        // the test can feed error texts as if AppNext had sent them.
        Field field = AppNextInterstitial.class.getDeclaredField("errorCallback");
        field.setAccessible(true);
        OnAdError errors = (OnAdError) field.get(ad);
        // Matching is by exact text: "No Ads" maps to NO_MORE_INVENTORY, while lower-case "no ads"
        // falls to UNKNOWN. A missing market also counts as no inventory.
        String[] texts = {"Connection Error", "No Ads", "Internal error", "No market installed on the device",
                "Timeout", "Too Slow Connection", "Ad Not Ready", "no ads"};
        for (String text : texts) {
            errors.adError(text);
        }
        // Before any load, every error goes to the load listener, one event per text, in order.
        assertEquals(List.of("load error NETWORK", "load error NO_MORE_INVENTORY", "load error UNKNOWN",
                "load error NO_MORE_INVENTORY", "load error NETWORK", "load error NETWORK",
                "load error INTEGRATION", "load error UNKNOWN"), events);

        // After a completed load, errors go to the interstitial listener with their text. A new
        // loadAd sends them back to the load listener even before idling.
        ad.loadAd();
        idle();
        errors.adError("Timeout");
        assertEquals("error NETWORK Timeout", events.get(events.size() - 1));

        ad.loadAd();
        errors.adError("No Ads");
        assertEquals("load error NO_MORE_INVENTORY", events.get(events.size() - 1));
    }
}
