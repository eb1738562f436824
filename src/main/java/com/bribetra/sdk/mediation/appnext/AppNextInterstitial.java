/*
 * Adapts an AppNext Interstitial to the mediation InterstitialAdapter contract. The provider
 * creates it with an activity, and the caller then sets the placement and listeners. After that,
 * loadAd builds a fresh SDK Interstitial from the provider's network config and the placement id
 * and attaches four callback objects to it. Load and error events pass through the shared AdState,
 * which decides whether an error is a load failure or a display failure. Click and close events go
 * straight to the interstitial listener. checkIntegration checks that the host manifest declares
 * what the detected AppNext SDK needs, and destroy detaches the callbacks.
 */
package com.bribetra.sdk.mediation.appnext;

import android.app.Activity;

import com.bribetra.sdk.exception.integration.InvalidPlacementConfigException;
import com.bribetra.sdk.exception.integration.ManifestIntegrationException;
import com.bribetra.sdk.exception.integration.MissingPlacementConfigException;
import com.bribetra.sdk.mediation.AdLoadListener;
import com.bribetra.sdk.mediation.AdParameters;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.PlacementConfig;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AppNextInterstitial implements InterstitialAdapter {

    /**
     * Supplies the network config read at each load, the network name used in placement errors,
     * and, through getNetwork, the SDK version for the manifest check.
     */
    private AppNextProvider provider = null;
    /**
     * Null until setPlacementConfig succeeds; loadAd reads its id, so a placement must be set
     * before any load.
     */
    private AppNextPlacement placement = null;

    // region State

    @SuppressWarnings("CanBeFinal")
    AdState state = new AdState(this);
    /**
     * Replaced on every loadAd and cleared by destroy. showAd calls it directly, so showAd is only
     * valid after a loadAd and before destroy.
     */
    private Interstitial interstitial = null;
    /**
     * Set by the provider at creation or by setActivity. It is used both as the Interstitial's
     * context and as the context for the manifest check.
     */
    Activity activity = null;
    /**
     * Same object as state.errorListener once setInterstitialListener runs; it receives shown,
     * click and close events.
     */
    InterstitialListener listener = null;

    public AppNextInterstitial(AppNextProvider provider) {
        this.provider = provider;
    }

    // region AdNetwork routines

    @Override
    public void checkIntegration() throws ManifestIntegrationException {
        // appnext manifest elements
        ManifestConfigurator conf = new ManifestConfigurator(this, this.activity);
        // The configurator gets the SDK version through getNetwork, and that version selects which
        // service set is required below.
        conf.manifestBuilder.requirePermission("android.permission.INTERNET");
        conf.manifestBuilder.requirePermission("android.permission.ACCESS_NETWORK_STATE");
        // Both SDK activities are required with the same three attributes; the map is filled again
        // with identical values before the second activity is required.
        Map<String, String> attrs = new HashMap<>();
        attrs.put("android:hardwareAccelerated", Boolean.TRUE.toString());
        attrs.put("android:configChanges", "keyboardHidden|orientation|screenSize");
        attrs.put("android:theme", "@android:style/Theme.NoTitleBar.Fullscreen");
        conf.manifestBuilder.requireActivity("com.appnext.ads.interstitial.InterstitialActivity", attrs);

        attrs.put("android:hardwareAccelerated", Boolean.TRUE.toString());
        attrs.put("android:configChanges", "keyboardHidden|orientation|screenSize");
        attrs.put("android:theme", "@android:style/Theme.NoTitleBar.Fullscreen");
        conf.manifestBuilder.requireActivity("com.appnext.ads.fullscreen.FullscreenActivity", attrs);
        if("1.7.7".equals(conf.sdkVersion)) {
            conf.manifestBuilder.requireService("com.appnext.core.DownloadService");
        } else {
            conf.manifestBuilder.requireService("com.appnext.core.AdsService");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.FetchAddressIntentService");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.SaveAppsListService");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.CheckObsoleteDataService");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Mlas");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Alas");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Nlas");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Resactap");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Foreapp");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Resactapcat");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Deflun");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Inslun");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Dos");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Slang");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Mop");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Dname");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Dmod");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Blas");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Geoci");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Geoco");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Bfsas");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Esfs");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Ess");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Isfs");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Iss");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Isfp");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Esfp");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Bdvolas");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Dvola");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Dvolr");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Dvolm");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Dvoln");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Dvolc");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Duse");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Instapcat");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Dmstat");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Savloc");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Usloc");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Photad");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Tzone");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Wifiho");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Wifiwo");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Wifipr");
            conf.manifestBuilder.requireService("com.appnext.sdk.service.services.alarms.Default");
            // The job service is also required to be exported and protected by the job-service
            // bind permission.
            Map<String, String> jobAttrs = new HashMap<>();
            jobAttrs.put("android:exported", "true");
            jobAttrs.put("android:permission", "android.permission.BIND_JOB_SERVICE");
            conf.manifestBuilder.requireServiceWithAttributes("com.appnext.sdk.service.services.CameraNotificationJobService", jobAttrs, Collections.emptyList());
        }
        // Runs after all requirements are registered; any ManifestIntegrationException it raises
        // reaches checkIntegration's caller.
        conf.manifestBuilder.verify();

    }

    /**
     * Stores the listener in two places: AdState uses it for display errors, and this adapter uses
     * it for shown, click and close events. Passing null silences all of them.
     */
    @Override
    public void setInterstitialListener(InterstitialListener listener) {
        this.state.errorListener = listener;
        this.listener = listener;
    }

    @Override
    public boolean supports(int identifier) {
        return false;
    }

    /**
     * Takes effect at the next loadAd or checkIntegration; an Interstitial already built keeps the
     * activity it was given.
     */
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the provider config at call time, so setConfig must have succeeded on the provider.
     * For example m=true, a=false, ct="STATIC" yields a muted, non-autoplaying InterstitialConfig
     * with creative type "static".
     */
    @Override
    public void loadAd() {
        AppNextConfig config = this.provider.config;
        InterstitialConfig appNextConfig = new InterstitialConfig();
        appNextConfig.setMute(config.mute);
        appNextConfig.setAutoPlay(config.autoPlay);
        appNextConfig.setCreativeType(config.creativeType.value);

        // A new Interstitial is built on every load and replaces any earlier one. It needs the
        // activity and the placement from setPlacementConfig. Until it loads, errors are load
        // failures.
        this.state.loaded = false;
        this.interstitial = new Interstitial(this.activity, this.placement.placementId, appNextConfig);

        // Callbacks are attached before the SDK load starts, so a load result is not reported
        // before a callback is in place.
        this.interstitial.setOnAdLoadedCallback(this.loadedCallback);
        this.interstitial.setOnAdErrorCallback(this.errorCallback);
        this.interstitial.setOnAdClickedCallback(this.clickedCallback);
        this.interstitial.setOnAdClosedCallback(this.closedCallback);

        this.interstitial.loadAd();
    }

    /**
     * Asks the SDK object rather than AdState, so the result is false before the first loadAd and
     * after destroy.
     */
    @Override
    public boolean isAdLoaded() {
        return this.interstitial != null && this.interstitial.isAdLoaded();
    }

    /**
     * Detaching the callbacks keeps a late SDK event from reaching AdState or the listener. The
     * adapter can still be loaded again, because loadAd builds a new Interstitial.
     */
    @Override
    public void destroy() {
        if (this.interstitial != null) {
            this.interstitial.setOnAdLoadedCallback(null);
            this.interstitial.setOnAdErrorCallback(null);
            this.interstitial.setOnAdClickedCallback(null);
            this.interstitial.setOnAdClosedCallback(null);
        }
        this.interstitial = null;
    }

    @Override
    public MediationNetwork getNetwork() {
        // The creating provider, which ManifestConfigurator asks for the network name and SDK
        // version.
        return this.provider;
    }

    /**
     * onAdShown is sent as soon as the SDK show call returns, not in response to an SDK event. An
     * error raised while showing goes through AdState as a display error, because the load had
     * already set loaded.
     */
    @Override
    public void showAd() {
        this.interstitial.showAd();
        if (this.listener != null) {
            this.listener.onAdShown();
        }
    }

    // endregion AdNetwork routines

    // endregion State

    // region Callbacks

    private OnAdLoaded loadedCallback = new OnAdLoaded() {
        @Override
        public void adLoaded() {
            // Marks the ad loaded, which also moves any later SDK error onto the display-error
            // path.
            state.onAdLoaded();
        }
    };
    /**
     * Maps AppNext's error text to a mediation error type by exact, case-sensitive comparison; any
     * other text stays UNKNOWN. For example "Timeout" becomes NETWORK and "No market installed on
     * the device" becomes NO_MORE_INVENTORY. The text itself is passed on unchanged as the error
     * message.
     */
    private OnAdError errorCallback = new OnAdError() {
        @Override
        public void adError(String s) {
            MediationError.Type errorType = MediationError.Type.UNKNOWN;
            if ("Connection Error".equals(s)) {
                errorType = MediationError.Type.NETWORK;
            } else if ("No Ads".equals(s)) {
                errorType = MediationError.Type.NO_MORE_INVENTORY;
            } else if ("Internal error".equals(s)) {
                errorType = MediationError.Type.UNKNOWN;
            } else if ("No market installed on the device".equals(s)) {
                errorType = MediationError.Type.NO_MORE_INVENTORY;
            } else if ("Timeout".equals(s)) {
                errorType = MediationError.Type.NETWORK;
            } else if ("Too Slow Connection".equals(s)) {
                errorType = MediationError.Type.NETWORK;
            } else if ("Ad Not Ready".equals(s)) {
                errorType = MediationError.Type.INTEGRATION;
            }
            state.onAdError(errorType, s);
        }
    };
    /**
     * Click and close events bypass AdState and go only to the interstitial listener, with this
     * adapter named as the source.
     */
    private OnAdClicked clickedCallback = new OnAdClicked() {
        @Override
        public void adClicked() {
            if (listener != null) {
                listener.onAdClicked(AppNextInterstitial.this);
            }
        }
    };
    private OnAdClosed closedCallback = new OnAdClosed() {
        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed(AppNextInterstitial.this);
            }
        }
    };

    // endregion Callbacks

    // region Init

    @Override
    public void setPlacementConfig(JSONObject placementJson) throws InvalidPlacementConfigException {
        // A null JSON is reported as a missing placement under the provider's name. JSON without
        // the placement id fails inside AppNextPlacement instead. In both cases the previous
        // placement stays in place, because the field is assigned only after parsing succeeds.
        if (placementJson != null) {
            this.placement = new AppNextPlacement(placementJson);
        } else {
            throw new MissingPlacementConfigException(this.provider.getName());
        }
    }

    // endregion Init

    @Override
    public void setAdParameters(AdParameters parameters) {
        // Not used by this network.
    }

    /**
     * Only AdState holds the load listener. It receives the loaded event, and it receives errors
     * as load failures while the current ad is not loaded.
     */
    @Override
    public void setLoadListener(AdLoadListener listener) {
        this.state.loadListener = listener;
    }

    /**
     * Null until setPlacementConfig succeeds.
     */
    @Override
    public PlacementConfig getPlacementConfig() {
        return this.placement;
    }
}
