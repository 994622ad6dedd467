package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.MainActivity
import app.debug.DialogFactory

/**
 * Shows the policy dialog on every emission.
 */
internal class PolicyDialogObserver(
    private val activity: MainActivity
) : Observer<Any?> {
    /**
     * A new policy dialog is built for each emission; the value is ignored.
     */
    override fun onChanged(entity: Any?) {
        DialogFactory.createPolicyDialog(activity).show()
    }
}
