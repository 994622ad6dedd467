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

    /** How long a shown full-screen ad stays up before the user closes it. */
    public static final long SHOWN_MS = 1500;

    /** Runs the callback on the main thread once a shown ad has been up for {@link #SHOWN_MS}. */
    public static void close(Runnable callback) {
        MAIN.postDelayed(callback, SHOWN_MS);
    }

    /** A load fills for a non-empty ad unit id only. */
    public static boolean fills(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    public static LoadAdError noFill() {
        return LoadAdError.noFill();
    }
}
