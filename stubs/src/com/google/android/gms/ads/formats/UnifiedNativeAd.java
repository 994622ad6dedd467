// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// a loaded native ad with its texts and icon, and the listener AdLoader delivers it to.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;

    public UnifiedNativeAd(String headline, String body, String callToAction, NativeAd.Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "UnifiedNativeAd{" + headline + "}";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
