/*
 * Runs the AppNext interstitial adapter once under Robolectric, in the order the ad SDK uses:
 * configure the provider, create the adapter, give it a placement and both listeners, check
 * integration, load, dismiss the shown dialog, then destroy. The load listener shows the ad as
 * soon as it loads, so the output reads loaded, shown, closed. Nothing clicks the dialog, so
 * clicked does not appear. Idling the main looper is what delivers the callbacks; without the idle
 * calls nothing after the integration line would print.
 */
package com.bribetra.sdk.mediation.appnext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bribetra.sdk.mediation.AdLoadListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AppNext adapter's example (README): it plays the ad SDK's part, which loads the plug-in,
 * and prints each callback. Not part of the suite: its name doesn't end in Test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNextExample {

    @Test
    public void example() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppNextProvider provider = new AppNextProvider();
        // AppNextConfig reads the keys m, a and ct. ct must be an upper-case creative type name,
        // because AppNextTest shows that a lower-case one is rejected.
        provider.setConfig(activity, new JSONObject("{\"m\": true, \"a\": false, \"ct\": \"VIDEO\"}"));
        System.out.println(provider.getName() + " SDK " + provider.getVersion(activity));

        final InterstitialAdapter ad = provider.createInterstitialAdapter(activity);
        ad.setPlacementConfig(new JSONObject("{\"p\": \"example-placement\"}"));
        ad.setLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("loaded");
                ad.showAd();
            }

            @Override
            public void onAdLoadError(MediationError error) {
                System.out.println("load failed: " + error);
            }
        });
        ad.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdShown() {
                System.out.println("shown");
            }

            @Override
            public void onAdClicked(InterstitialAdapter interstitial) {
                System.out.println("clicked");
            }

            @Override
            public void onAdClosed(InterstitialAdapter interstitial) {
                System.out.println("closed");
            }

            @Override
            public void onAdError(InterstitialAdapter interstitial, MediationError error) {
                System.out.println("error: " + error);
            }
        });
        // checkIntegration throws when the manifest lacks a needed permission, activity or
        // service, so reaching the next line means the check passed.
        ad.checkIntegration();
        System.out.println("integration check passed");
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the shown dialog is what leads to onAdClosed. The second idle delivers that
        // callback before destroy runs.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ad.destroy();
    }
}
