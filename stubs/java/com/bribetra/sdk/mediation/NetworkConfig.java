/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.mediation;

import org.json.JSONObject;

public abstract class NetworkConfig {
    protected NetworkConfig(JSONObject config) {
    }

    protected abstract String getNetworkName();
}
