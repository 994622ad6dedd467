/*
 * Forwards a rating click to the dialog's onOkClick callback, passing the dialog.
 */
package app.ui.dialog

import android.view.View

class RateRatingClickListener(
    val dialog: RateDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.onOkClick.invoke(dialog)
    }
}
