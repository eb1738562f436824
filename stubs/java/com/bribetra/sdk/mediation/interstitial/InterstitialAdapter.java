/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.mediation.interstitial;

import android.app.Activity;

import com.bribetra.sdk.mediation.MediationAdapter;

public interface InterstitialAdapter extends MediationAdapter {
    void setActivity(Activity activity);

    void setInterstitialListener(InterstitialListener listener);

    void showAd();
}
