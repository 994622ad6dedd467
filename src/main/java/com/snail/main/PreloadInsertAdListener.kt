/*
 * Handles an interstitial preload for one AdSource at position pos. Both outcomes clear the
 * source's ID from AdManager.inLoadingID; failure asks AdManager to preload again from the same
 * list and position, and success posts a success event and caches the loaded ad under the source's
 * ID.
 */
package com.snail.main

import com.snail.main.model.AdSource
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.orhanobut.logger.Logger
import java.util.LinkedList

internal class PreloadInsertAdListener(
        private val pos: Int,
        private val source: AdSource,
        private val insertAd: InterstitialAd,
        private val list: LinkedList<AdSource>
) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError?) {
        AdManager.inLoadingID.remove(source.ID)
        Logger.d("[AD]Preload AD  insertAD:${insertAd.adUnitId} $pos Failed!")
        AdManager.preloadInsertAD(list, pos)
    }


    override fun onAdLoaded() {
        AdManager.postReqSuccessEvent(pos, true)
        AdManager.inLoadingID.remove(source.ID)
        super.onAdLoaded()
        Logger.d("[AD]Preload AD  insertAD:${insertAd.adUnitId} $pos Success!")
        AdManager.adCache[source.ID] = AdManager.Cache(source.type, insertAd, source.ID)
    }
}
