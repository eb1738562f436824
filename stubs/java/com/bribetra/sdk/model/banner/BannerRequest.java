/* Stand-in for the ad SDK's mediation API (no ad service here). */
package com.bribetra.sdk.model.banner;

public final class BannerRequest {
}
