package app.main.events

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.ui.dialog.RateDialog

/**
 * The rate click of the vote dialog: opens the app's store page and closes the dialog.
 */
internal class RateAction(
    private val owner: RateDialogObserver
) : (RateDialog) -> Unit {
    override fun invoke(dialog: RateDialog) {
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + dialog.context.packageName)
        try {
            dialog.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // No store or browser on the device: the dialog still closes.
        }
        dialog.dismiss()
    }
}
