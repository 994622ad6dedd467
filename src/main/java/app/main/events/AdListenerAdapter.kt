package app.main.events

import com.snail.main.AdManager
import e.e.b.d.a.c_2

/**
 * Forwards the ad listener callbacks to the pending [AdManager.AdRequest].
 */
internal class AdListenerAdapter(
    private val dispatcher: AdManager.AdRequest
) : c_2() {
    /**
     * B completes the pending request; z records a click instead.
     */
    override fun B() {
        dispatcher.complete()
    }

    override fun z() {
        dispatcher.recordClick()
    }
}
