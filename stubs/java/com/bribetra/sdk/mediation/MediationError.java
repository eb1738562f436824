/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.mediation;

public final class MediationError {

    public enum Type { UNKNOWN, NETWORK, NO_MORE_INVENTORY, INTEGRATION }

    public final MediationAdapter ad;
    public final Type type;
    public final String message;

    public MediationError(MediationAdapter ad, Type type, String message) {
        this.ad = ad;
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        return type + ": " + message;
    }
}
