/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.mediation;

import org.json.JSONObject;

public abstract class PlacementConfig {
    protected PlacementConfig(JSONObject config) {
    }

    protected abstract String getNetworkName();
}
