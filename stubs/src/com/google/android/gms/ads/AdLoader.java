// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry serves:
// the native ad loader. A load for a non-empty ad unit id delivers a plain UnifiedNativeAd whose
// texts come from the request (its ad unit id); an empty one fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fills = StandInAds.fills(adUnitId);
        StandInAds.deliver(() -> {
            if (fills) {
                if (nativeListener != null) nativeListener.onUnifiedNativeAdLoaded(plainAd(adUnitId));
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(StandInAds.noFill());
            }
        });
    }

    private static UnifiedNativeAd plainAd(String adUnitId) {
        NativeAd.Image icon = new NativeAd.Image() {
            @Override
            public android.graphics.drawable.Drawable getDrawable() {
                return new ColorDrawable(Color.GRAY);
            }
        };
        return new UnifiedNativeAd("Ad " + adUnitId, "Native ad for " + adUnitId, "Open", icon);
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
