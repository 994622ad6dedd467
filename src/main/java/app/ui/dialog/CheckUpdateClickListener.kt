package app.ui.dialog

import android.view.View
import com.snail.ui.dialog.CheckUpdateDialog

class CheckUpdateClickListener(val dialog: CheckUpdateDialog) : View.OnClickListener {
    override fun onClick(v: View?) {

        // Both operands are fixed strings, so the store link branch is the one taken
        if ("GP" == "Local_pkg") {
            CheckUpdateDialog.openUpdateUrlOf(dialog, dialog.downloadUrl, false)
        } else {
            CheckUpdateDialog.openUpdateUrlOf(
                dialog,
                "https://play.google.com/store/apps/details?id=" + dialog.context.packageName,
                true
            )
        }

    }
}
