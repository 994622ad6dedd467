package app.main.events

import android.content.DialogInterface

/**
 * Shows the next queued dialog once the update dialog is dismissed.
 */
internal class DialogDismissListener(
    private val owner: VersionUpdateObserver
) : DialogInterface.OnDismissListener {
    /**
     * Runs on every dismissal, whether or not the update was taken.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        owner.activity.dialogQueue.showNextIf(true)
    }
}
