/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.exception.integration;

public class InvalidPlacementConfigException extends Exception {
    public InvalidPlacementConfigException(String network, Throwable cause) {
        super(network + ": invalid placement config", cause);
    }

    protected InvalidPlacementConfigException(String message) {
        super(message);
    }
}
