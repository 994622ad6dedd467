package app.main.events

import com.snail.main.AdManager
import com.snail.main.SplashAty

/**
 * Starts the splash progress animation over the remaining delay unless [fromBoot] is set.
 */
internal class SplashLaunchAction(
    val owner: SplashAty,
    private val fromBoot: Boolean,
    val dispatcher: AdManager.AdRequest
) : Function0<Unit> {
    override fun invoke() {
        // When fromBoot is true, nothing runs: no animation and no navigation.
        if (!fromBoot) {
            val splash = owner
            splash.finishAnimator = (
                splash.animateProgressTo(
                    splash.remainingDelay.toInt(),
                    SplashNavigator(this)
                )
            )
        }
    }
}
