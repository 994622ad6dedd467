package app.main.events

import com.snail.main.AdManager

internal class AdReloadAction(
    private val dispatcher: AdManager.AdRequest
) : Function0<Unit> {
    /**
     * Reload also just completes the request; nothing is reloaded here.
     */
    override fun invoke() {
        dispatcher.complete()
    }
}
