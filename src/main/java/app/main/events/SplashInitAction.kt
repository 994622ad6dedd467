package app.main.events

internal class SplashInitAction(
    private val owner: SplashOwner
) : Function0<Unit> {
    /**
     * Ads are preloaded and loading is logged before jumping to main.
     */
    override fun invoke() {
        val splash = owner.activity
        splash.preloadAds()
        splash.logLoadingComplete(true)
        splash.jumpToMain()
    }
}
