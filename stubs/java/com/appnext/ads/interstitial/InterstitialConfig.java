/* Stand-in for AppNext's SDK (no ad server here). */
package com.appnext.ads.interstitial;

public class InterstitialConfig {

    boolean mute;
    boolean autoPlay;
    String creativeType;

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }
}
