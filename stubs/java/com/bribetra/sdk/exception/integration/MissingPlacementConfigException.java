/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.exception.integration;

public class MissingPlacementConfigException extends InvalidPlacementConfigException {
    public MissingPlacementConfigException(String network) {
        super(network + ": missing placement config");
    }
}
