// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// the callbacks of a shown app-open ad. All do nothing by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
