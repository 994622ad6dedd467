/*
 * On a native ad load, posts a success event for pos, clears the source's loading mark and caches
 * the ad together with the source's more_settings under its ID.
 */
package com.snail.main

import com.snail.main.model.AdSource
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.orhanobut.logger.Logger

internal class PreloadNativeListener(
        private val pos: Int,
        private val source: AdSource
) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
        AdManager.postReqSuccessEvent(pos, true)
        AdManager.inLoadingID.remove(source.ID)
        Logger.d("[AD]Preload AD  NativeAD:${source.ID} Success pos:$pos adType:${source.type}")
        AdManager.adCache[source.ID] = AdManager.Cache(source.type, AdManager.NativeCache(ad, source.more_settings), source.ID)
    }
}
