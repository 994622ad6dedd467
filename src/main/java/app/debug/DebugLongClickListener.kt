/*
 * Opens the debug menu anchored at the view given to the constructor, and consumes the long-click.
 */
package app.debug

import android.view.View

/**
 * Listener of processing long-click
 */
class DebugLongClickListener(val view: View) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        DebugMenu.showDebugMenu(view)
        return true
    }
}
