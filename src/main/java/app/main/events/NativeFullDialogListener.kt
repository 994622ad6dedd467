package app.main.events

import com.snail.main.AdManager

internal class NativeFullDialogListener(
    private val dispatcher: AdManager.AdRequest
) : Function0<Unit> {
    /**
     * Closing completes the pending request, the same as NativeDialogListener.
     */
    override fun invoke() {
        dispatcher.complete()
    }
}
