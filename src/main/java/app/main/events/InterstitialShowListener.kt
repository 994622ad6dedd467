package app.main.events

import com.snail.main.AdManager
import com.google.android.gms.ads.AdListener

/**
 * Forwards the ad listener callbacks to the pending [AdManager.AdRequest].
 */
internal class InterstitialShowListener(
    private val dispatcher: AdManager.AdRequest
) : AdListener() {
    /**
     * Closing completes the pending request; a click is recorded instead.
     */
    override fun onAdClosed() {
        dispatcher.complete()
    }

    override fun onAdClicked() {
        dispatcher.recordClick()
    }
}
