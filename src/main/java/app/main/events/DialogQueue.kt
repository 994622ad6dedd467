/*
 * Queue of dialogs shown one at a time, in insertion order, from the head of the list.
 */
package app.main.events

import android.app.Dialog
import java.util.LinkedList

class DialogQueue {
    var showingDialog: Dialog? = null
    var dialogs = LinkedList<Dialog>()

    @Synchronized
    fun showNextSafe() {
        showNext()
    }

    /**
     * Returns null on an empty queue; otherwise the popped dialog becomes showingDialog and is
     * shown.
     */
    fun showNext() : Dialog? {
        if (dialogs.isEmpty()) return null
        return dialogs.pop().also {
            showingDialog = it
            showingDialog?.show()
        }
    }

    fun showNextIf(condition: Boolean) {
        if (condition) showNextSafe()
    }
}
