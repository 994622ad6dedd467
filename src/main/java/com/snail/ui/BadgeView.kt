/*
 * Extends TBTextView with a single method that shows or hides a red-dot background from a count
 * value.
 */
package com.snail.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.supervpn.proxy.android.R

class BadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TBTextView(context, attrs, defStyleAttr) {

    /**
     * 设置角标状态：0 隐藏，其他值显示红点
     * @param count Int
     */
    fun setBadgeState(count: Int) {
        // Stops any running animation first, so the visibility and background set below take
        // effect right away.
        clearAnimation()
        when (count) {
            -1 -> {
                // -1 takes the same path as any other nonzero count and shows the dot.
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.rad_point)
            }

            0 -> {
                visibility = View.GONE
                // Hiding also drops the drawable, so a later nonzero count sets it again through
                // setBackgroundResource.
                background = null
            }

            else -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.rad_point)
            }
        }
    }

}
