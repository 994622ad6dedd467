/*
 * Click handler that dismisses its ADDialog, skipping any cancel listener.
 */
package app.ui.dialog

import android.view.View
import com.snail.ui.dialog.ADDialog

class DismissClickListener(val dialog: ADDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
