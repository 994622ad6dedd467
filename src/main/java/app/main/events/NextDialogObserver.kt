package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.MainActivity

/**
 * Shows the next queued dialog on every emission.
 */
internal class NextDialogObserver(
    private val activity: MainActivity
) : Observer<Any?> {
    /**
     * Every emission calls showNextIf(true); the emitted value is ignored.
     */
    override fun onChanged(entity: Any?) {
        activity.dialogQueue.showNextIf(true)
    }
}
