/*
 * Drives an interstitial load for an AdManager.AdRequest: closing the ad completes the request,
 * failures and clicks are passed on, and a loaded ad is cached by its ad unit ID.
 */
package app.main.events

import com.snail.main.AdManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.snail.main.model.AdSource

class InterstitialAdListener (
    private val owner: AdManager.AdRequest,
    private val interstitial: InterstitialAd
) : AdListener() {

    override fun onAdClosed() {
        super.onAdClosed()
        owner.complete()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        AdManager.inLoadingID.remove(interstitial.adUnitId)
        if (owner.isFinished.not()) owner.onLoadFailed()
    }

    override fun onAdClicked() {
        owner.recordClick()
    }

    override fun onAdLoaded() {

        AdManager.postReqSuccessEvent(owner.postType, false)
        AdManager.inLoadingID.remove(interstitial.adUnitId)

        // Cached whether or not the request has finished; the owner gets the ad only while it is
        // still waiting.
        AdManager.adCache[interstitial.adUnitId] = AdManager.Cache(AdSource.ADTYPE_IN, interstitial, interstitial.adUnitId)

        if (owner.isFinished.not()) owner.onAdLoaded(AdSource.ADTYPE_IN, interstitial)
    }

}
