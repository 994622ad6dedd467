/*
 * Listens to a native ad request for one AdSource: failure clears its loading mark and asks
 * AdManager to preload again from the same list and type, and clicks raise a stored per-type click
 * count.
 */
package com.snail.main

import com.snail.main.dao.CoreDao
import com.snail.main.model.ADCounter
import com.snail.main.model.AdSource
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.orhanobut.logger.Logger
import java.util.LinkedList

class NativeAdLoadListener(val source: AdSource, private val list: LinkedList<AdSource>, private val type: Int) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError?) {
        AdManager.inLoadingID.remove(source.ID)
        Logger.d("[AD]Preload AD  NativeAD:${source.ID} Failed")
        AdManager.preLoadNativeAd(list, type)
    }

    override fun onAdClicked() {
        super.onAdClicked()
        // Example: a stored count of 4 is saved as 5; with no stored row the first click saves 1.
        val counter = CoreDao.counterDao.queryByType(type, ADCounter.SHOW_TYPE_CLICK)
        if (counter == null) {
            CoreDao.counterDao.saveCount(ADCounter(type, 1, ADCounter.SHOW_TYPE_CLICK))
        } else {
            CoreDao.counterDao.saveCount(ADCounter(type, counter.count + 1, ADCounter.SHOW_TYPE_CLICK))
        }
    }
}
