/*
 * Close-button handler that cancels its RateDialog, firing any cancel listener.
 */
package app.ui.dialog

import android.view.View

class RateCloseClickListener(val dialog: RateDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.cancel()
    }
}
