package app.main.events

import android.view.View

/**
 * Click listener that does nothing.
 */
internal object NoOpClickListener : View.OnClickListener {
    /**
     * Empty body: clicks on the attached view have no effect.
     */
    override fun onClick(view: View?) {
    }
}
