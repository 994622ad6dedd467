/*
 * Handles an app-open ad preload for one AdSource: failure clears its loading mark and asks
 * AdManager to preload again from the same list and type; success logs an analytics event, clears
 * the mark and caches the ad under the source's ID.
 */
package com.snail.main

import com.snail.main.model.AdSource
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.orhanobut.logger.Logger
import app.stats.Analytics
import java.util.LinkedList

internal class PreloadOpenAdListener(
        private val source: AdSource,
        private val list: LinkedList<AdSource>,
        private val type: Int
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAppOpenAdFailedToLoad(error: LoadAdError?) {
        super.onAppOpenAdFailedToLoad(error)
        AdManager.inLoadingID.remove(source.ID)
        Logger.d("[AD]Preload AD  OpenAD:${source.ID} Failed")
        AdManager.preLoadOpenAd(list, type)
    }

    override fun onAppOpenAdLoaded(ad: AppOpenAd) {
        super.onAppOpenAdLoaded(ad)
        Analytics.logEvent("loading_ads_request_success")
        AdManager.inLoadingID.remove(source.ID)
        AdManager.adCache[source.ID] = AdManager.Cache(source.type, ad, source.ID)
    }
}
