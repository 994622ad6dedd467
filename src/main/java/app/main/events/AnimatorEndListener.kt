/*
 * Adapts Animator.AnimatorListener to a single end callback: start, cancel and repeat are ignored,
 * and onEnd runs when the animation ends, which Animator also reports after a cancel.
 */
package app.main.events

import android.animation.Animator
import com.snail.main.SplashAty

class AnimatorEndListener constructor(private val activity: SplashAty, duration: Int, private val onEnd: () -> Unit): Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        onEnd()
    }

}
