package app.main.events

import com.snail.main.AdManager
import e.e.b.d.a.c_2
import e.e.b.d.a.l_2
import e.e.b.d.a.m_2

class InterstitialAdListener (
    private val owner: AdManager.AdRequest,
    private val interstitial: l_2
) : c_2() {

    override fun B() {
        super.B()
        owner.complete()
    }

    /**
     * Clears the loading mark. The request hears of the failure only if it is not already
     * finished.
     */
    override fun H(adError: m_2) {
        AdManager.inLoadingID.remove(interstitial.b())
        if (owner.isFinished.not()) owner.onLoadFailed()
    }

    override fun z() {
        owner.recordClick()
    }

    override fun O() {

        AdManager.postReqSuccessEvent(owner.postType, false)
        AdManager.inLoadingID.remove(interstitial.b())

        // Cached before the finished check, so the ad is kept even after a timeout.
        AdManager.adCache[interstitial.b()] = AdManager.Cache(1, interstitial, interstitial.b())

        if (owner.isFinished.not()) owner.onAdLoaded(1, interstitial)
    }

}
