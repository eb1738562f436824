/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.model;

public final class UserSettings {
}
