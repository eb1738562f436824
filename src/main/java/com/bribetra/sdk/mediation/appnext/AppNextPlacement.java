/*
 * Reads the AppNext placement id from the placement JSON's "p" key, in addition to whatever the
 * PlacementConfig base reads. AppNextInterstitial passes that id to each new Interstitial. A
 * JSONException, such as one from a missing key, is rethrown as InvalidPlacementConfigException
 * naming AppNext.
 */
package com.bribetra.sdk.mediation.appnext;

import com.bribetra.sdk.exception.integration.InvalidPlacementConfigException;
import com.bribetra.sdk.mediation.PlacementConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppNextPlacement extends PlacementConfig {

    // region Placement data

    public String placementId;

    // endregion

    public AppNextPlacement(JSONObject fullConfig) throws InvalidPlacementConfigException {
        super(fullConfig);

        try {
            this.placementId = fullConfig.getString("p");
        } catch (JSONException e) {
            throw new InvalidPlacementConfigException("AppNext", e);
        }
    }

    @Override
    protected String getNetworkName() {
        return "AppNext";
    }

}
