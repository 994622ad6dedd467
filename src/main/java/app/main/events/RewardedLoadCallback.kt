package app.main.events

import com.snail.main.AdManager
import com.snail.main.model.AdSource
import e.e.b.d.a.m_2
import e.e.b.d.a.y.a
import e.e.b.d.a.y.b

class RewardedLoadCallback (
    private val owner: AdManager.AdRequest,
    private val adSource: AdSource
) : a() {

    override fun b(loadAdError: m_2) {
        AdManager.inLoadingID.remove(adSource.ID)
        if (owner.isFinished.not()) owner.onLoadFailed()
    }

    override fun c(ad: b) {

        AdManager.postReqSuccessEvent(owner.postType, false)
        // loadedAd is set even when the request has already finished.
        owner.loadedAd = ad
        AdManager.inLoadingID.remove(adSource.ID)

        // In time, the ad goes to the request. After a timeout it is cached under the source ID
        // instead.
        if (owner.isFinished.not()) {
            owner.onAdLoaded(2, ad)
        } else AdManager.adCache[adSource.ID] = AdManager.Cache(2, ad, adSource.ID)
    }
}
