package com.bribetra.sdk.l;

/** Stand-in for the ad SDK's setup: it keeps the app key. */
public final class e_2 {

    public static String appKey;

    public static void a(String key) {
        appKey = key;
    }
}
