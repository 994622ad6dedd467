/*
 * Click handler that cancels its NormalDialog, so cancel listeners also fire.
 */
package app.ui.dialog

import android.view.View

class CancelClickListener(val dialog: NormalDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
