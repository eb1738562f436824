/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.mediation.interstitial;

import com.bribetra.sdk.mediation.MediationError;

public interface InterstitialListener {
    void onAdShown();

    void onAdClicked(InterstitialAdapter ad);

    void onAdClosed(InterstitialAdapter ad);

    void onAdError(InterstitialAdapter ad, MediationError error);
}
