/*
 * Shows a dismissible notice banner: showNotify makes it visible with the given text, while the
 * close icon or hideNotify sets it to GONE so it takes no layout space.
 */
package com.snail.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.snail.ui.TBTextView
import com.supervpn.proxy.android.R

class SuperNotifyView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attributeSet, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.top_notify_view, this)
        findViewById<ImageView>(R.id.no_close).setOnClickListener {
            visibility = View.GONE
        }
    }

    fun hideNotify() {
        visibility = View.GONE
    }

    fun showNotify(notifyContent: String) {
        visibility = View.VISIBLE
        findViewById<TBTextView>(R.id.no_title).text = notifyContent
        // FrameLayout passes the selected state down to its children, including the title view.
        isSelected = true
    }
}
