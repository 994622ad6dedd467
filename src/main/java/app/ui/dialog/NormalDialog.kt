/*
 * Shows a generic dialog from a DialogBuilder: the constructor inflates the layout, installs it
 * and binds the views from the builder's values. The submit button runs the builder's callback
 * through SubmitClickListener, leaving any closing to that callback, and the close icon cancels
 * through CancelClickListener.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.snail.ui.TBTextView
import com.supervpn.proxy.android.R

class NormalDialog(context: Context, val builder: DialogBuilder) :
    Dialog(context) {
    private lateinit var contentView: ViewGroup

    init {
        // Inflating against a throwaway ConstraintLayout without attaching gives the root the
        // layout params from its XML, which setContentView then uses.
        contentView = LayoutInflater.from(context).inflate(R.layout.normal_dialog_view, ConstraintLayout(context), false) as ViewGroup
        setContentView(contentView, contentView.layoutParams)
        bindViews()
    }

    fun bindViews() {
        setCanceledOnTouchOutside(builder.getCancelableOnTouchOutside())
        findViewById<ImageView>(R.id.normal_close).visibility = if(builder.getCloseButtonVisible()) View.VISIBLE else View.GONE
        findViewById<TBTextView>(R.id.normal_title).text = builder.getTitle()
        // An empty or null title removes the title view entirely, so it takes no space.
        if(TextUtils.isEmpty(builder.getTitle())) contentView.removeView(findViewById<TBTextView>(R.id.normal_title))

        if(builder.getContentHeight() != 0) {
            val sv = findViewById<ScrollView>(R.id.content_wrapper)
            val layoutParams = findViewById<ScrollView>(R.id.content_wrapper).getLayoutParams()
            layoutParams.height = builder.getContentHeight()
            sv.setLayoutParams(layoutParams)
        }
        findViewById<TBTextView>(R.id.normal_content).text = builder.getContent()
        findViewById<TBTextView>(R.id.normal_submit).text = builder.getSubmitText()
        findViewById<TBTextView>(R.id.normal_submit).setOnClickListener(SubmitClickListener(this))
        findViewById<ImageView>(R.id.normal_close).setOnClickListener(CancelClickListener(this))

    }
}
