// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// the ad request the app builds and passes to every load. It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The no-fill error code a load of an empty ad unit id fails with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
