/*
 * Forwards an ad view's load failures and clicks to the AdManager.AdRequest that owns the load,
 * keyed by the ad source's ID.
 */
package app.main.events

import com.snail.main.AdManager
import com.snail.main.model.AdSource
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdFailListener(private val owner: AdManager.AdRequest, private val adSource: AdSource) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The ID leaves the in-loading set even when the request has already finished.
        AdManager.inLoadingID.remove(adSource.ID)
        if (owner.isFinished.not()) owner.onLoadFailed()
    }

    override fun onAdClicked() {
        owner.recordClick()
    }
}
