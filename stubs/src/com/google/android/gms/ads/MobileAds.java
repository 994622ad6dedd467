// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// initialisation, reported complete on the main thread with no mediation adapters.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final InitializationStatus status = Collections::emptyMap;
        StandInAds.deliver(() -> {
            if (listener != null) listener.onInitializationComplete(status);
        });
    }
}
