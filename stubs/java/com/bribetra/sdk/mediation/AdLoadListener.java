/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.mediation;

public interface AdLoadListener {
    void onAdLoaded();

    void onAdLoadError(MediationError error);
}
