/*
 * Animates one status image, state_btn, between three integer states: 1 centres it and swaps in a
 * spinning loading image, 2 moves it to 10dp from the top with the connected image, and 0 returns
 * it to 10dp above the bottom with the normal image. setState records the new state and passes the
 * old and new pair to animateTransition, which starts a 300 ms translation. Transitions into 1
 * call startLoading and then start loadingAnimator when they end, while the others cancel it and
 * reset the rotation. viewHeight and targetY come from onSizeChanged, so positions are only right
 * after the first layout. The two side buttons are hidden while loading and shown otherwise.
 */
package com.snail.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListener
import app.debug.DensityUtil
import app.ui.RotationUpdateListener
import com.supervpn.proxy.android.R

class SuperOpenButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Last value passed to setState; starts at 0, so an initial setState(0) is ignored and the
     * image keeps its layout position.
     */
    private var currentState: Int = 0
    /**
     * Height of this layout in pixels, set in onSizeChanged; it is 0 until the first layout, so an
     * earlier transition centres on 0.
     */
    private var viewHeight: Float = 0f
    /**
     * The y value that leaves the image's bottom 10dp above this view's bottom; it is the rest
     * position for moves back to 0.
     */
    private var targetY: Float = 0f
    /**
     * The translation now driving state_btn; every transition except 0 to 1 cancels it before
     * replacing it, so two moves don't compete over translationY.
     */
    private var currentAnimation: ViewPropertyAnimatorCompat? = null
    /**
     * The endless rotation built by startLoading; it stays null until the first load, so every use
     * goes through ?.
     */
    private var loadingAnimator: Animator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.super_open, this, true)
    }

    private fun setCurrentState(state: Int) {
        currentState = state
    }

    /**
     * Branches are tried top to bottom and only the first match runs: prev 0 is handled by the
     * first two, the third takes prev 1 with any new state plus any move to 0, and the last only
     * acts on 2 to 1.
     */
    private fun animateTransition(prevState: Int, newState: Int) {
        when {
            prevState == 0 && newState == 1 -> {
                val rect = Rect()
                findViewById<ImageView>(R.id.state_btn).getLocalVisibleRect(rect)
                currentAnimation = ViewCompat.animate(findViewById(R.id.state_btn)).apply {
                    // Absolute translation that centres the image: with translation 0, viewHeight
                    // 400, top 280 and height 100 it is -(280 - 200 + 50) = -130, which gives y
                    // 150 and a centre at 200.
                    this.translationY(-(findViewById<ImageView>(R.id.state_btn).y - viewHeight / 2 + findViewById<ImageView>(R.id.state_btn).height / 2))
                    setDuration(300)
                    setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationCancel(view: View?) {}

                        override fun onAnimationEnd(view: View?) {
                            // The spinner starts only after the image arrives; startLoading
                            // creates loadingAnimator here, and the next line starts it.
                            startLoading()
                            loadingAnimator?.start()
                        }

                        override fun onAnimationStart(view: View?) {
                            hideOpenButtons()
                        }
                    })
                }
                currentAnimation?.start()
            }

            // Only 0 to 2 reaches this branch, because setState never passes an equal pair or a
            // value outside 0 to 2.
            prevState == 0 && newState != 1 -> {
                currentAnimation?.cancel()
                currentAnimation = ViewCompat.animate(findViewById(R.id.state_btn)).apply {
                    // Absolute translation that puts y at 10dp from the top when translation
                    // starts at 0; for example, top 280 and 10dp = 30px give -250.
                    this.translationY(-(findViewById<ImageView>(R.id.state_btn).y - DensityUtil.dp2px(context, 10f)))
                    setDuration(300)
                    setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationCancel(view: View?) {}

                        override fun onAnimationEnd(view: View?) {
                            loadingAnimator?.cancel()
                            // Clears any rotation the loading animation left on the image before
                            // the connected image is shown.
                            findViewById<ImageView>(R.id.state_btn).rotation = 0f
                            findViewById<ImageView>(R.id.state_btn).setImageResource(R.drawable.connected_btn)
                            showOpenButtons()
                        }

                        override fun onAnimationStart(view: View?) {}
                    })
                }
                currentAnimation?.start()
            }

            // From 1, a move to 2 shows the connected image; any other target, like a move from 2
            // to 0, goes back to targetY with the normal image.
            prevState == 1 || newState == 0 -> {
                if (newState == 2) {
                    currentAnimation?.cancel()
                    currentAnimation = ViewCompat.animate(findViewById(R.id.state_btn)).apply {
                        // Relative move by 10dp minus the current y, so the image lands 10dp from
                        // the top wherever it starts, for example from the centre.
                        this.translationYBy(-(findViewById<ImageView>(R.id.state_btn).y - DensityUtil.dp2px(context, 10f)))
                        setDuration(300)
                        setListener(object : ViewPropertyAnimatorListener {
                            override fun onAnimationCancel(view: View?) {}

                            override fun onAnimationEnd(view: View?) {
                                loadingAnimator?.cancel()
                                findViewById<ImageView>(R.id.state_btn).rotation = 0f
                                findViewById<ImageView>(R.id.state_btn).setImageResource(R.drawable.connected_btn)
                                showOpenButtons()
                            }

                            override fun onAnimationStart(view: View?) {}
                        })
                    }
                    currentAnimation?.start()
                } else {
                    currentAnimation?.cancel()
                    currentAnimation = ViewCompat.animate(findViewById(R.id.state_btn)).apply {
                        // Relative move that lands y on targetY; for example, y 150 and targetY
                        // 270 move the image down 120.
                        this.translationYBy(targetY - findViewById<ImageView>(R.id.state_btn).y)
                        setDuration(300)
                        setListener(object : ViewPropertyAnimatorListener {
                            override fun onAnimationCancel(view: View?) {}

                            override fun onAnimationEnd(view: View?) {
                                loadingAnimator?.cancel()
                                findViewById<ImageView>(R.id.state_btn).rotation = 0f
                                findViewById<ImageView>(R.id.state_btn).setImageResource(R.drawable.nor_btn)
                            }

                            override fun onAnimationStart(view: View?) {
                                // The side buttons reappear when this move begins, not when it
                                // ends as in the move to 2.
                                showOpenButtons()
                            }
                        })
                    }
                    currentAnimation?.start()
                }
            }

            // 2 to 1; 2 to 0 is handled above.
            prevState == 2 -> {
                if (newState == 1) {
                    currentAnimation?.cancel()
                    val cStateY = findViewById<ImageView>(R.id.state_btn).run {
                        // Offset from the current y to the vertical centre: viewHeight 400, y 30
                        // and height 100 give 200 - 30 - 50 = 120, which ends at y 150.
                        viewHeight / 2 - y - measuredHeight / 2
                    }
                    val cStateYMid = findViewById<ImageView>(R.id.state_btn).y

                    Log.e("TEST", "fl:$cStateY y:$cStateYMid")
                    Log.e("TEST", "fl:$cStateY try:${findViewById<ImageView>(R.id.state_btn).translationY}")
                    currentAnimation = ViewCompat.animate(findViewById(R.id.state_btn)).apply {
                        translationYBy(cStateY)
                        setDuration(300)
                        setListener(object : ViewPropertyAnimatorListener {
                            override fun onAnimationCancel(view: View?) {}

                            override fun onAnimationEnd(view: View?) {
                                startLoading()
                                loadingAnimator?.start()
                            }

                            override fun onAnimationStart(view: View?) {
                                hideOpenButtons()
                            }
                        })
                    }
                    currentAnimation?.start()
                }
            }
        }
    }

    /**
     * A repeat of the current state is ignored. A value other than 0, 1 or 2 is still stored but
     * starts no animation, and from such a value only a move to 0 animates.
     */
    fun setState(newState: Int) {
        if (newState != currentState) {
            val prevState = currentState
            // The state is recorded before the animation starts, so a call made from a listener
            // compares against the new state.
            setCurrentState(newState)
            when (newState) {
                0, 1 -> animateTransition(prevState, newState)
                2 -> animateTransition(prevState, newState)
            }
        }
    }

    /**
     * Swaps in the loading image and builds a new 500 ms linear animator from 0 to 360 that
     * repeats without end and sends its updates to RotationUpdateListener with this view; it is
     * only built here, and callers start it.
     */
    private fun startLoading() {
        findViewById<ImageView>(R.id.state_btn).setImageResource(R.drawable.loading_btn)
        loadingAnimator = ObjectAnimator.ofFloat(0f, 360f).apply {
            duration = 500
            addUpdateListener(RotationUpdateListener(this@SuperOpenButton))
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the endless loading animator so it does not keep running after the view leaves the
        // window.
        loadingAnimator?.cancel()
    }

    /**
     * Called when a move into 1 begins, so the two side buttons stay out of sight while loading.
     */
    fun hideOpenButtons() {
        findViewById<ImageView>(R.id.open_btn_down).visibility = View.GONE
        findViewById<ImageView>(R.id.open_btn_up).visibility = View.GONE
    }

    fun showOpenButtons() {
        findViewById<ImageView>(R.id.open_btn_down).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.open_btn_up).visibility = View.VISIBLE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h.toFloat()
        // Reads the child's measured height, which is set because children are measured before
        // this view's size is; for example, h 400, 10dp = 30px and height 100 give 270.
        targetY = viewHeight - DensityUtil.dp2px(context, 10f) - findViewById<ImageView>(R.id.state_btn).measuredHeight.toFloat()
        Log.e("TEST", "wh:$viewHeight starty:$targetY sy:${findViewById<ImageView>(R.id.state_btn).y} sh:${findViewById<ImageView>(R.id.state_btn).measuredHeight}")
    }
}
