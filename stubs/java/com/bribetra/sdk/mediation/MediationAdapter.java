/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.exception.integration.InvalidPlacementConfigException;
import com.bribetra.sdk.exception.integration.ManifestIntegrationException;

import org.json.JSONObject;

public interface MediationAdapter {
    MediationNetwork getNetwork();

    void checkIntegration() throws ManifestIntegrationException;

    boolean supports(int identifier);

    void loadAd();

    boolean isAdLoaded();

    void destroy();

    void setPlacementConfig(JSONObject placement) throws InvalidPlacementConfigException;

    PlacementConfig getPlacementConfig();

    void setAdParameters(AdParameters parameters);

    void setLoadListener(AdLoadListener listener);
}
