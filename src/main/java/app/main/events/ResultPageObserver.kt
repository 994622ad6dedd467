package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.model.CoreServerManager

/**
 * Tells [CoreServerManager] whether the result page is open.
 */
internal object ResultPageObserver : Observer<Boolean> {
    override fun onChanged(isOpen: Boolean) {
        // Forwards every value unchanged, including repeats of the same state.
        CoreServerManager.goToResultPage(isOpen)
    }
}
