/*
 * Preloads ads, logs loading as complete, then jumps to main, in that order.
 */
package app.main.events

import com.snail.main.SplashAty

internal class SplashInitAction(
    private val splash: SplashAty
) : Function0<Unit> {
    override fun invoke() {
        splash.preloadAds()
        splash.logLoadingComplete(true)
        splash.jumpToMain()
    }
}
