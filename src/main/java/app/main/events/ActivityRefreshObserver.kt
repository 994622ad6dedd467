package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.MainActivity

/**
 * Refreshes the view model on every emission.
 */
internal class ActivityRefreshObserver(
    private val activity: MainActivity
) : Observer<Any?> {
    /**
     * The emitted value is ignored; each emission triggers one refresh.
     */
    override fun onChanged(entity: Any?) {
        activity.getViewModel().refresh()
    }
}
