/*
 * Copies each animation frame's value into the rotation of the button's state image.
 */
package app.ui

import android.animation.ValueAnimator
import android.widget.ImageView
import com.supervpn.proxy.android.R
import com.snail.ui.SuperOpenButton

class RotationUpdateListener(val button: SuperOpenButton) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val stateButton = button.findViewById<ImageView>(R.id.state_btn)
        // Fails if the animator is null or its value is not a Float.
        stateButton.rotation = animation!!.animatedValue as Float
    }
}
