package app.main.events

import com.snail.main.AdManager

internal class AdCloseAction(
    private val dispatcher: AdManager.AdRequest
) : Function0<Unit> {
    /**
     * Closing completes the pending request, the same as AdReloadAction.
     */
    override fun invoke() {
        dispatcher.complete()
    }
}
