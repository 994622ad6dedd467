/*
 * A text view base class whose only addition is setting text direction from the locale at
 * construction; BadgeView extends it and so inherits that setting.
 */
package com.snail.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

open class TBTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // 文字方向跟随系统语言区域
        textDirection = View.TEXT_DIRECTION_LOCALE
    }
}
