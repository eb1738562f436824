/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.mediation.rewarded;

public final class RewardedSettings {
}
