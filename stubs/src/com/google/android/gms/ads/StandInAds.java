// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// what the stand-in loads share. Results arrive later on the main thread, as the SDK delivers
// them; no network is asked and no ad is paid for.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandInAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    /** Runs the callback on the main thread after the current one returns. */
    public static void deliver(Runnable callback) {
        MAIN.post(callback);
    }

    /** A load fills for a non-empty ad unit id only. */
    public static boolean fills(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    public static LoadAdError noFill() {
        return LoadAdError.noFill();
    }
}
