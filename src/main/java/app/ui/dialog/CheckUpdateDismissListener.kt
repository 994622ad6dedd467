/*
 * Click handler that dismisses its update dialog; unlike cancel, no cancel listener runs.
 */
package app.ui.dialog

import android.view.View
import com.snail.ui.dialog.CheckUpdateDialog

class CheckUpdateDismissListener(val dialog: CheckUpdateDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
