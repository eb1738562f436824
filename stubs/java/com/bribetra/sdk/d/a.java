package com.bribetra.sdk.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bribetra.sdk.a_2.b;

/**
 * Stand-in for the ad SDK's interstitial manager. There is no ad network here, so every request
 * ends unfilled and nothing is ever loaded.
 */
public final class a {

    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    /** Asks for an interstitial; the failure reaches the listener after the caller's current step. */
    public void a(Activity activity) {
        new Handler(Looper.getMainLooper()).post(b::fail);
    }

    /** Shows the loaded interstitial: with none loaded, it fails at once. */
    public void b(Activity activity) {
        b.fail();
    }
}
