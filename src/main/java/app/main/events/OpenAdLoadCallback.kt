/*
 * Handles an app-open ad load for an AdManager.AdRequest: failures notify a request that is still
 * waiting, and a loaded ad goes to the request or, once it has finished, into adCache.
 */
package app.main.events

import com.snail.main.AdManager
import com.snail.main.model.AdSource
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class OpenAdLoadCallback (
    private val owner: AdManager.AdRequest,
    private val adSource: AdSource
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
        AdManager.inLoadingID.remove(adSource.ID)
        if (owner.isFinished.not()) owner.onLoadFailed()
    }

    override fun onAppOpenAdLoaded(ad: AppOpenAd) {

        AdManager.postReqSuccessEvent(owner.postType, false)
        // Set before the finished check, so the request holds the ad even when the ad is only
        // cached.
        owner.loadedAd = ad
        AdManager.inLoadingID.remove(adSource.ID)

        if (owner.isFinished.not()) {
            owner.onAdLoaded(AdSource.ADTYPE_OPEN, ad)
        } else AdManager.adCache[adSource.ID] = AdManager.Cache(AdSource.ADTYPE_OPEN, ad, adSource.ID)
    }
}
