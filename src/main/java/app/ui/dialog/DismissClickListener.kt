package app.ui.dialog

import android.view.View
import com.snail.ui.dialog.ADDialog

class DismissClickListener(val dialog: ADDialog.Callback) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.outer.dismiss()
    }
}
