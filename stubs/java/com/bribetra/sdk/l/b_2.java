package com.bribetra.sdk.l;

import android.util.Log;

/** Stand-in for the ad SDK's error log. */
public final class b_2 {

    public static void c(String where, Throwable error) {
        Log.e("BribeTra", where, error);
    }
}
