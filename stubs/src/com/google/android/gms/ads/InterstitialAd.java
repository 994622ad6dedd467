// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// a full-screen interstitial. loadAd fills for a non-empty ad unit id (onAdLoaded) and fails
// with no fill for an empty one; show() reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        final boolean fills = StandInAds.fills(adUnitId);
        StandInAds.deliver(() -> {
            AdListener listener = adListener;
            if (fills) {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(StandInAds.noFill());
            }
        });
    }

    /** An interstitial shows once; the listener set at show time hears opened, then closed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        final AdListener listener = adListener;
        if (listener == null) return;
        listener.onAdOpened();
        StandInAds.close(listener::onAdClosed);
    }
}
