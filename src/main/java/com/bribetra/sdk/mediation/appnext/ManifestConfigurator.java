/*
 * Pairs a ManifestChecker, named after the adapter's network and built with the given context,
 * with the SDK version that network reports, for use by AppNextInterstitial.checkIntegration.
 */
package com.bribetra.sdk.mediation.appnext;

import android.content.Context;

import com.bribetra.sdk.mediation.MediationAdapter;

public final class ManifestConfigurator {

    com.bribetra.sdk.util.manifest.ManifestChecker manifestBuilder = null;
    String sdkVersion = null;

    public ManifestConfigurator(MediationAdapter adapter, Context context) {
        this.manifestBuilder = new com.bribetra.sdk.util.manifest.ManifestChecker(adapter.getNetwork().getName(), context);

        this.sdkVersion = adapter.getNetwork().getVersion(context);
    }

}
