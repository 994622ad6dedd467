/*
 * Receives a loaded unified native ad for an AdManager.AdRequest and marks its source as no longer
 * loading.
 */
package app.main.events

import com.snail.main.AdManager
import com.snail.main.model.AdSource
import com.google.android.gms.ads.formats.UnifiedNativeAd

class NativeAdLoadedListener (private val owner: AdManager.AdRequest, private val adSource: AdSource) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {

        AdManager.postReqSuccessEvent(owner.postType, false)
        AdManager.inLoadingID.remove(adSource.ID)

        // A waiting request gets the ad wrapped in NativeCache with the source's more_settings;
        // once the request has finished, the ad goes into adCache under the source ID instead.
        if (owner.isFinished.not()) {
            val theNative = AdManager.NativeCache(ad, adSource.more_settings)
            owner.loadedAd = theNative
            owner.onAdLoaded(2, theNative)

        } else {
            AdManager.adCache[adSource.ID] = AdManager.Cache(
                adSource.type,
                AdManager.NativeCache(ad, adSource.more_settings),
                adSource.ID
            )
        }
    }
}
