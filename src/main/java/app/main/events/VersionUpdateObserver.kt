package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.MainActivity
import com.snail.main.model.VersionChecker
import app.debug.DialogFactory

/**
 * Shows the update dialog for the pushed [VersionChecker] and the next queued dialog
 * when it is dismissed.
 */
internal class VersionUpdateObserver(
    val activity: MainActivity
) : Observer<VersionChecker?> {
    /**
     * A null checker or version throws NullPointerException before any dialog appears.
     */
    override fun onChanged(entity: VersionChecker?) {
        val dialog = DialogFactory.createCheckUpdateDialog(
            activity,
            entity?.version!!,
            entity!!.link,
            entity.isFore,
            entity.log
        )
        // The listener is attached before show, so the first dismissal is caught.
        dialog.setOnDismissListener(DialogDismissListener(this))
        dialog.show()
    }
}
