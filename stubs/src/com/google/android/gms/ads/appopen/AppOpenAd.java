// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// the app-open ad. load fills for a non-empty ad unit id and fails with no fill for an empty
// one; the first show reports showed (opened), then dismissed (closed), and a later one fails.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAds;

public class AppOpenAd {
    private final String adUnitId;
    private boolean shown;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        final boolean fills = StandInAds.fills(adUnitId);
        StandInAds.deliver(() -> {
            if (fills) {
                callback.onAppOpenAdLoaded(new AppOpenAd(adUnitId));
            } else {
                callback.onAppOpenAdFailedToLoad(StandInAds.noFill());
            }
        });
    }

    /** An app-open ad shows once; a later show fails. */
    public void show(Activity activity, final FullScreenContentCallback callback) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            }
            return;
        }
        shown = true;
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        StandInAds.close(callback::onAdDismissedFullScreenContent);
    }

    @Override
    public String toString() {
        return "AppOpenAd{" + adUnitId + "}";
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}
