/*
 * Tracks whether the current AppNext ad has loaded and sends SDK events to the listeners the
 * adapter registers. onAdLoaded sets the flag before it notifies anyone. onAdError reads that flag
 * to choose between the load listener and the interstitial listener, so a single SDK error
 * callback serves both the loading and the showing phase.
 */
package com.bribetra.sdk.mediation.appnext;

import com.bribetra.sdk.mediation.AdLoadListener;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.mediation.rewarded.RewardedSettings;

public final class AdState {

    /**
     * Reported as the source of each MediationError. For display errors it is cast to
     * InterstitialAdapter, so an adapter that can see errors after a successful load must
     * implement that interface.
     */
    MediationAdapter ad = null;
    AdLoadListener loadListener = null;
    boolean loaded = false;
    InterstitialListener errorListener = null;
    RewardedSettings settings = null;

    public AdState(MediationAdapter ad) {
        this.ad = ad;
    }

    public void onAdLoaded() {
        // Set before the listener runs, so an error raised from inside the listener's own callback
        // is already routed as a display error.
        this.loaded = true;
        if (this.loadListener != null) {
            this.loadListener.onAdLoaded();
        }
    }

    public void onAdError(MediationError.Type errorType, String s) {
        // AppNextInterstitial.loadAd clears loaded, so an error before that load succeeds counts as
        // a load failure, and one after it as a display error.
        if (!this.loaded) {
            // Loading error
            if (this.loadListener != null) {
                MediationError error = new MediationError(this.ad, errorType, s);
                this.loadListener.onAdLoadError(error);
            }
        } else {
            // Error display
            MediationError error = new MediationError(this.ad, errorType, s);
            if (this.errorListener != null) {
                this.errorListener.onAdError((InterstitialAdapter) this.ad, error);
            }
        }
    }
}
