package app.main.events

import com.snail.main.AdManager

internal class NativeDialogListener(
    private val dispatcher: AdManager.AdRequest
) : Function0<Unit> {
    /**
     * Closing completes the pending request, the same as NativeFullDialogListener.
     */
    override fun invoke() {
        dispatcher.complete()
    }
}
