// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// the callbacks of an interstitial or a native ad loader. All do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
