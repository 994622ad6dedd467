package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.MainActivity

/**
 * Updates the quest manager on every emission.
 */
internal class ManagerToggleObserver(
    private val mainActAty: MainActivity
) : Observer<Any?> {
    /**
     * Every emission calls update(true); the emitted value is ignored.
     */
    override fun onChanged(entity: Any?) {
        mainActAty.getOrCreateQuestManager().showNextIf(true)
    }
}
