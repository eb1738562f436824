/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.exception.integration;

public class InvalidNetworkConfigException extends Exception {
    public InvalidNetworkConfigException(String network, Throwable cause) {
        super(network + ": invalid network config", cause);
    }
}
