/*
 * Stand-in for AppNext's interstitial. There is no ad server here: a load gives a blank
 * placeholder ad, shown as a plain dialog over the activity; a tap on it is a click, then it closes.
 */
package com.appnext.ads.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {

    private final Context context;
    private final String placementId;
    private boolean loaded;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private OnAdClicked onAdClicked;
    private OnAdClosed onAdClosed;

    /**
     * The config argument is ignored in this stub, whereas AppNext's Interstitial applies its
     * mute, autoplay and creative type settings to the ad it loads.
     */
    public Interstitial(Context context, String placementId, InterstitialConfig config) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        onAdClicked = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (onAdLoaded != null) {
                onAdLoaded.adLoaded();
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            if (onAdError != null) {
                onAdError.adError("Ad Not Ready");
            }
            return;
        }
        loaded = false;
        Dialog dialog = new Dialog(context);
        TextView ad = new TextView(context);
        ad.setText("Ad " + placementId);
        ad.setOnClickListener(v -> {
            if (onAdClicked != null) {
                onAdClicked.adClicked();
            }
            dialog.dismiss();
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            if (onAdClosed != null) {
                onAdClosed.onAdClosed();
            }
        });
        dialog.show();
    }
}
