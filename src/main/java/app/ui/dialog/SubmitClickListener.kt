/*
 * Runs the builder's submit callback with the dialog; does nothing when unset.
 */
package app.ui.dialog

import android.view.View

class SubmitClickListener(val dialog: NormalDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.builder.getOnSubmit()?.invoke(dialog)
    }
}
