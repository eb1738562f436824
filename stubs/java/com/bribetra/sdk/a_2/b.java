package com.bribetra.sdk.a_2;

import com.bribetra.sdk.c_2;

/**
 * Stand-in for the ad SDK's interstitial listener registry (no ad service here). A listener
 * gets one closed or failed report and is then dropped.
 */
public final class b {

    private static c_2 listener;

    public static void a(c_2 interstitialListener) {
        listener = interstitialListener;
    }

    /** Reports the failure to the listener set last, once. */
    public static void fail() {
        c_2 current = listener;
        listener = null;
        if (current != null) {
            current.e();
        }
    }
}
