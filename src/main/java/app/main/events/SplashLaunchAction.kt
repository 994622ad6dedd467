package app.main.events

import com.snail.main.AdManager
import com.snail.main.SplashAty

/**
 * Starts the splash progress animation over the remaining delay unless [canShowAD] is set.
 */
internal class SplashLaunchAction(
    val splash: SplashAty,
    private val canShowAD: Boolean,
    val dispatcher: AdManager.AdRequest
) : Function0<Unit> {
    override fun invoke() {
        // When canShowAD is true, nothing runs: no animation and no navigation.
        if (!canShowAD) {
            splash.finishAnimator = splash.animateProgressTo(
                splash.remainingDelay.toInt(),
                SplashNavigator(this)
            )
        }
    }
}
