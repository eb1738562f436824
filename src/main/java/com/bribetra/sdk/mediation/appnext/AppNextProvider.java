/*
 * Registers AppNext as a mediation network that offers interstitials but no banners. The provider
 * holds the parsed network config, which every AppNextInterstitial it creates reads at load time.
 * It also reports the detected SDK version, which ManifestConfigurator uses to pick the manifest
 * requirements. Initialization and user settings need no work here.
 */
package com.bribetra.sdk.mediation.appnext;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.integration.InvalidNetworkConfigException;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.NetworkConfig;
import com.bribetra.sdk.mediation.banner.BannerAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.model.UserSettings;
import com.bribetra.sdk.model.banner.BannerRequest;
import com.appnext.ads.interstitial.Interstitial;

import org.json.JSONObject;

public final class AppNextProvider implements MediationNetwork {

    private String cachedVersion = null;
    /**
     * Null until setConfig succeeds; isConfigured reports exactly that, and adapters read it in
     * loadAd.
     */
    AppNextConfig config = null;

    public AppNextProvider() {
        // Referencing the class fails early when the AppNext SDK is absent.
        Interstitial.class.getSimpleName();
    }

    private static String getSdkVersion() {
        String version = "1.7.7";

        try {
            Class.forName("com.appnext.sdk.service.services.alarms.Default");
            version = "2.0.1.455";
        } catch (ClassNotFoundException e) {/* nothing */}

        return version;
    }

    @Override
    public InterstitialAdapter createInterstitialAdapter(Activity activity) {
        // The activity is set directly, so checkIntegration and loadAd can use it without a
        // setActivity call.
        AppNextInterstitial interstitial = new AppNextInterstitial(this);
        interstitial.activity = activity;
        return interstitial;
    }

    @Override
    public boolean isConfigured() {
        return this.config != null;
    }

    @Override
    public void setConfig(Context context, JSONObject config) throws InvalidNetworkConfigException {
        // The context is not used. If the JSON is invalid, the exception propagates and any
        // earlier config stays in place.
        this.config = new AppNextConfig(config);
    }

    @Override
    public NetworkConfig getConfig() {
        return this.config;
    }

    @Override
    public String getName() {
        return "AppNext";
    }

    @Override
    public void initialize(Context context) {
        // nothing to do here
    }

    @Override
    public void setUserSettings(UserSettings s) {
        // nothing to do here
    }

    @Override
    public boolean isBannerSupported() {
        return false;
    }

    @Override
    public boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public BannerAdapter createBannerAdapter(Context context, BannerRequest request, boolean verbose) {
        // Always null, matching isBannerSupported returning false.
        return null;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public String getVersion(Context context) {
        // The class probe runs once, and its result is cached for later calls; the context is
        // ignored.
        if (this.cachedVersion == null) {
            this.cachedVersion = AppNextProvider.getSdkVersion();
        }
        return this.cachedVersion;
    }
}
