// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// the state MobileAds.initialize reports, per mediation adapter name.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
