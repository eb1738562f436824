package com.bribetra.sdk.l;

import android.util.Log;

/** Stand-in for the ad SDK's failure report. */
public final class a_2 {

    public static void a(String where, Throwable error) {
        Log.w("BribeTra", where, error);
    }
}
