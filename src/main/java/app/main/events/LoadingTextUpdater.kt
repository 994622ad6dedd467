/*
 * Sets the connect button to the owner's text plus as many dots as the animator's current int
 * value.
 */
package app.main.events

import android.animation.ValueAnimator
import com.supervpn.proxy.android.R
import com.snail.main.MainActivity
import com.snail.ui.TBTextView

/**
 * 修改主页加载动画
 */
class LoadingTextUpdater constructor(private val owner: MainActivity.LoadingTextAnimator, private val animator: ValueAnimator): Runnable {
    override fun run() {
        val connBtn = owner.activity.findViewById<TBTextView>(R.id.main_conn_btn)
        // The value must stay in 0..3; for example, 2 gives the text followed by "..".
        connBtn.text = owner.text + "...".substring(0, animator.animatedValue as Int)
    }
}
