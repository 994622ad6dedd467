package app.ui

import android.animation.ValueAnimator
import android.widget.ImageView
import com.supervpn.proxy.android.R
import com.snail.ui.SuperOpenButton

class RotationUpdateListener(val button: SuperOpenButton) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val state_btn = button.findViewById<ImageView>(R.id.state_btn)
        state_btn.rotation = animation!!.animatedValue as Float
    }
}
