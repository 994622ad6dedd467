package app.main.events

import android.view.View

/**
 * Click listener that does nothing.
 */
internal object NoOpClickListener2 : View.OnClickListener {
    /**
     * Empty body: a click is accepted and nothing happens.
     */
    override fun onClick(view: View?) {
    }
}
