package app.main.events

import com.snail.main.AdManager
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Completes the pending [AdManager.AdRequest] after the base callback ran.
 */
internal class AppOpenShowCallback(
    private val dispatcher: AdManager.AdRequest
) : FullScreenContentCallback() {
    /**
     * The base callback runs first, so the base behaviour precedes completion.
     */
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        dispatcher.complete()
    }
}
