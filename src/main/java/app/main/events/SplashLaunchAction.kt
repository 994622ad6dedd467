package app.main.events

import com.snail.main.AdManager

/**
 * Starts the splash progress animation over the remaining delay unless [fromBoot] is set.
 */
internal class SplashLaunchAction(
    private val owner: SplashLauncher,
    private val fromBoot: Boolean,
    private val dispatcher: AdManager.AdRequest
) : Function0<Unit> {
    override fun invoke() {
        // When fromBoot is true, nothing runs: no animation and no navigation.
        if (!fromBoot) {
            val splash = owner.activity
            splash.setFinishAnimator(
                splash.animateProgressTo(
                    splash.remainingDelay().toInt(),
                    SplashNavigator(this)
                )
            )
        }
    }
}
