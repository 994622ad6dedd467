package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.model.CoreServerManager

/**
 * Has [CoreServerManager] open the result page of a connect (true) or disconnect (false).
 */
internal object ResultPageObserver : Observer<Boolean> {
    override fun onChanged(connResult: Boolean) {
        // Forwards every value unchanged, including repeats of the same state.
        CoreServerManager.goToResultPage(connResult)
    }
}
