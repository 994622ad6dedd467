package app.main.events

import app.ui.dialog.RateDialog

/**
 * Result callback for [RateDialog] that does nothing with the dialog.
 */
internal object IgnoreResultAction : Function1<RateDialog, Unit> {
    override fun invoke(dialog: RateDialog) {
        // Delegates to consume, which is empty, so the dialog is untouched.
        consume(dialog)
    }

    fun consume(dialog: RateDialog) {
    }
}
