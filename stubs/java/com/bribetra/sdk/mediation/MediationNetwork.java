/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.integration.InvalidNetworkConfigException;
import com.bribetra.sdk.mediation.banner.BannerAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.model.UserSettings;
import com.bribetra.sdk.model.banner.BannerRequest;

import org.json.JSONObject;

public interface MediationNetwork {
    InterstitialAdapter createInterstitialAdapter(Activity activity);

    boolean isConfigured();

    void setConfig(Context context, JSONObject config) throws InvalidNetworkConfigException;

    NetworkConfig getConfig();

    String getName();

    void initialize(Context context);

    void setUserSettings(UserSettings settings);

    boolean isBannerSupported();

    boolean isInterstitialSupported();

    BannerAdapter createBannerAdapter(Context context, BannerRequest request, boolean verbose);

    String getVersion(Context context);
}
