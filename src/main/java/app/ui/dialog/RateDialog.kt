/*
 * Rating prompt whose rating text calls onOkClick with the dialog and whose close icon cancels it
 * through RateCloseClickListener.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.snail.ui.TBTextView
import com.supervpn.proxy.android.R

class RateDialog(context: Context, val onOkClick: (RateDialog) -> Unit,
                 onNagClick: (RateDialog) -> Unit) : Dialog(context) {

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.rate_view, ConstraintLayout(context), false)
        setContentView(contentView, contentView.layoutParams)
        bindViews()
    }

    fun bindViews() {
        // Outside touches are ignored, so closing is left to the close icon, the rating callback
        // or the back key.
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.close_btn).setOnClickListener(RateCloseClickListener(this))
        findViewById<TBTextView>(R.id.rate_rating).setOnClickListener(
            RateRatingClickListener(this)
        )
    }
}
