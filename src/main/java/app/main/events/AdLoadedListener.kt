package app.main.events

import com.snail.main.AdManager
import e.e.b.d.a.k_2

/**
 * Completes the pending [AdManager.AdRequest] after the base callback ran.
 */
internal class AdLoadedListener(
    private val dispatcher: AdManager.AdRequest
) : k_2() {
    /**
     * super.a() runs first, so the base behaviour precedes completion.
     */
    override fun a() {
        super.a()
        dispatcher.complete()
    }
}
