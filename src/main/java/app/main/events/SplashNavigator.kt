package app.main.events

import com.github.shadowsocks.Core
import com.snail.main.App
import com.snail.main.SplashAty

internal class SplashNavigator (private val parent: SplashLaunchAction) : () -> Unit {
    override fun invoke() {
        navigate()
    }

    // 切换到下一个Activity
    fun navigate() {
        if (!parent.dispatcher.showAd()) {
            // With no activity counted, navigation stops silently. Otherwise ads preload before
            // jumping to main.
            if ((Core.app as App).activityCount == 0) return
            SplashAty.invokePreloadAds(parent.owner.activity)
            SplashAty.invokeJumpToMain(parent.owner.activity)
            SplashAty.invokeLogLoadingComplete(parent.owner.activity, false)
            return
        }

        // ads
        SplashAty.setLoadPending(parent.owner.activity, false)
        SplashAty.setAdShowing(parent.owner.activity, true)
    }
}
