// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// the callback of MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
