/*
 * Forwards splash ad display events from the ad SDK to the mediation framework's splash event
 * listener. It reaches that listener through the load listener's adapter and reads it again at
 * each event rather than capturing it once. The countdown ending and the user skipping are both
 * reported as a dismiss, and each call is skipped when no event listener is set.
 */
package com.seldenix.ssp.adapter.taku.custom;

import android.util.Log;

import com.seldenix.ssp.ad.api.splash.SASplashAdInteractionListener;

public class SplashInteractionListener implements SASplashAdInteractionListener {

    /**
     * Held only to reach its adapter, whose event listener may still be null when an event
     * arrives.
     */
    public final SplashLoadListener loadListener;

    public SplashInteractionListener(SplashLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdTimeOver() {
        Log.i("YTAdapter", "onAdTimeOver");
        if (loadListener.adapter.impressionListener() != null) {
            loadListener.adapter.impressionListener().onSplashAdDismiss();
        }
    }

    @Override
    public void onAdShow() {
        Log.i("YTAdapter", "onAdShow");
        if (loadListener.adapter.impressionListener() != null) {
            loadListener.adapter.impressionListener().onSplashAdShow();
        }
    }

    @Override
    public void onAdClick() {
        Log.i("YTAdapter", "onAdClick");
        if (loadListener.adapter.impressionListener() != null) {
            loadListener.adapter.impressionListener().onSplashAdClicked();
        }
    }

    @Override
    public void onAdSkip() {
        Log.i("YTAdapter", "onAdSkip");
        if (loadListener.adapter.impressionListener() != null) {
            loadListener.adapter.impressionListener().onSplashAdDismiss();
        }
    }
}
