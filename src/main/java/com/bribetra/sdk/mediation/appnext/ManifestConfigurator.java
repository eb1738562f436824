package com.bribetra.sdk.mediation.appnext;

import android.content.Context;

import com.bribetra.sdk.mediation.MediationAdapter;

/**
 * Pairs a manifest checker, named after the adapter's network, with the SDK version that network
 * reports for the context.
 */
public final class ManifestConfigurator {

    com.bribetra.sdk.util.manifest.ManifestChecker manifestBuilder = null;
    String sdkVersion = null;

    public ManifestConfigurator(MediationAdapter conf, Context context) {
        this.manifestBuilder = new com.bribetra.sdk.util.manifest.ManifestChecker(conf.getNetwork().getName(), context);

        this.sdkVersion = conf.getNetwork().getVersion(context);
    }

}
