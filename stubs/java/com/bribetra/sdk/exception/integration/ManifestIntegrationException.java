/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.exception.integration;

public class ManifestIntegrationException extends Exception {
    public ManifestIntegrationException(String message) {
        super(message);
    }
}
