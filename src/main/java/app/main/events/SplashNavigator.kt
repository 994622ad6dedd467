/*
 * Splash end action: when showAd returns false, it preloads ads and jumps to the main screen;
 * otherwise it marks the ad as showing and clears loadPending.
 */
package app.main.events

import com.github.shadowsocks.Core
import com.snail.main.App

internal class SplashNavigator (private val parent: SplashLaunchAction) : () -> Unit {
    override fun invoke() {
        navigate()
    }

    // 切换到下一个Activity
    fun navigate() {
        if (!parent.dispatcher.showAd()) {
            // With no live activity counted, navigation stops here.
            if ((Core.app as App).getActivityCount() == 0) return
            parent.splash.preloadAds()
            parent.splash.jumpToMain()
            parent.splash.logLoadingComplete(false)
            return
        }

        // ads
        parent.splash.loadPending = false
        parent.splash.adShowing = true
    }
}
