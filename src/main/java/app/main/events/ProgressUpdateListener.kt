/*
 * Moves the splash screen's progress bar to each animated int value of the ValueAnimator.
 */
package app.main.events

import android.animation.ValueAnimator
import android.widget.ProgressBar
import com.supervpn.proxy.android.R
import com.snail.main.SplashAty

class ProgressUpdateListener constructor(val activity: SplashAty, duration: Int, onFinish: () -> Unit): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The bar is looked up on every update, so the activity must keep a view with id
        // progress_bar while the animation runs.
        val progressBar = activity.findViewById<ProgressBar>(R.id.progress_bar)
        progressBar.progress = animation.animatedValue as Int
    }
}
