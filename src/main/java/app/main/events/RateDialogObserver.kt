package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.MainActivity
import app.debug.AppPrefs
import app.debug.DialogFactory

/**
 * Shows the vote dialog once, as long as the activity is not destroyed.
 */
internal class RateDialogObserver(
    private val activity: MainActivity
) : Observer<Any?> {
    override fun onChanged(entity: Any?) {
        if (AppPrefs.hasShownVote) return
        // A destroyed activity returns early and leaves the flag unset.
        if (activity.isDestroyed) return

        // Set before showing, so at most one vote dialog ever appears.
        AppPrefs.hasShownVote = true
        DialogFactory
            .createNagDialog(activity, RateAction(this), IgnoreResultAction)
            .show()
    }
}
