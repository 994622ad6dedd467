/*
 * Runs a full-screen splash screen that, on each resume while loading is pending, starts a slow
 * progress bar, requests server ops and ad configs, and loads a splash ad. Ad configs are applied
 * from the cache first, then replaced by the network result. If that request fails, the cache is
 * applied again. Callbacks from the ad request animate the bar to 1000 over the remaining delay
 * and then run a launch or init action. jumpToMain leaves the splash in one of two ways: on a cold
 * start it opens MainActivity and finishes later, and on a hot start it finishes right away. The
 * loadPending flag decides whether a resume restarts loading or a restart jumps straight to main.
 */
package com.snail.main

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.github.shadowsocks.Core
import com.snail.base.BaseActivity
import com.snail.main.model.ADConfigs
import com.snail.main.model.CoreServerManager
import com.snail.main.model.Ops
import com.snail.net.http.callback.HandleErrorCallBack
import com.supervpn.proxy.android.R
import kotlinx.android.synthetic.main.spash_aty.*
import app.main.events.AnimatorEndListener
import app.main.events.DomainManager
import app.main.events.ProgressUpdateListener
import app.main.events.SplashInitAction
import app.main.events.SplashLaunchAction
import app.main.events.request.AdRequester
import network.rx.AdErrorCode
import app.loader.ToggleBuilder
import app.loader.ToggleState
import app.stats.Analytics
import app.debug.AppPrefs
import app.debug.DelayTimer
import com.orhanobut.logger.Logger

class SplashAty : BaseActivity() {
    /**
     * Starts true so the first onResume calls startLoading, and is cleared only by the ad
     * request's init callback. While it stays true, every resume restarts loading and onRestarted
     * does nothing.
     */
    internal var loadPending: Boolean = true
    internal var adShowing: Boolean = false
    private var progressAnimator: ValueAnimator? = null
    internal var finishAnimator: ValueAnimator? = null
    private var startTime: Long = 0
    private var adDispatcher: AdManager.AdRequest ?= null

    // Time left until the splash has been shown for two seconds, at least 500 ms
    internal val remainingDelay: Long
        get() = (System.currentTimeMillis() - startTime).let { elapsed ->
            if (elapsed > 2000) 500L else 2000 - elapsed
        }

    /**
     * A missing extra reads as false, meaning a cold start. The companion start passes true unless
     * told otherwise.
     */
    private val isHotStart: Boolean
        get() = intent.getBooleanExtra(PARAM_HOT_START, false)

    override fun beforeCreate(savedInstanceState: Bundle?) {
        super.beforeCreate(savedInstanceState)
        // Window features must be requested before any content is set, so this runs here rather
        // than in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun createPresenter(): ToggleBuilder {
        return ToggleState().toBuilder()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The system sets this flag when an existing task was only brought to the front, and this
        // instance then finishes before inflating its layout.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(R.layout.spash_aty)
    }

    override fun onReleased() {
    }

    @SuppressLint("CheckResult")
    override fun onRestarted() {
        super.onRestarted()
        // After a 200 ms delay, the code re-enters main only if loading has finished, no ad window
        // is open, and the top activity is a BaseActivity.
        if (!loadPending && !AdManager.hasADWindow) {
            DelayTimer.delayedTrigger(200).subscribe {
                if (Core.currentTopAty is BaseActivity) {
                    jumpToMain()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    internal fun jumpToMain() {
        Analytics.logEvent(
            if (isHotStart) "loading_complete_hotstart" else "loading_complete_coldstart",
            null
        )

        // Cold start: MainActivity is started first, the ad is shown, and the splash finishes 500
        // ms later. Hot start: the ad is shown and the splash finishes at once, with no new main
        // screen.
        if (!isHotStart) {
            MainActivity.start(this, null)
            DelayTimer.delayedTrigger(500).subscribe {
                finish()
            }

            adDispatcher?.showAd()
        } else {
            adDispatcher?.showAd()
            finish()
        }
    }

    /**
     * Update listeners are removed before end(), so ending does not jump the bar to the final
     * value. Other listeners stay attached, unlike in startLoading.
     */
    private fun cancelAnimator(animator: ValueAnimator) {
        animator.removeAllUpdateListeners()
        animator.end()
    }

    private fun fallbackToCache() {
        loadCachedAdConfigs()
    }

    private fun isShowAd(): Boolean {
        return intent.getBooleanExtra(NEED_SHOW_AD, true)
    }

    fun createProgressAnimator(
        start: Int,
        end: Int,
        duration: Int,
        onEnd: () -> Unit
    ): ValueAnimator {
        return ValueAnimator.ofInt(start, end).apply {
            addUpdateListener(ProgressUpdateListener(this@SplashAty, duration, onEnd))
            setDuration(duration.toLong())
            addListener(AnimatorEndListener(this@SplashAty, duration, onEnd))
        }
    }

    private fun startLoading() {
        adDispatcher?.showAd()
        // Every listener is stripped before end(), so animators left over from an earlier run
        // cannot fire their end actions.
        finishAnimator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.end()
        }
        progressAnimator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.end()
        }
        Analytics.logEvent("loading_start")
        startTime = System.currentTimeMillis()
        // Progress runs on a 0–1000 scale, and animateProgressTo treats 1000 as complete.
        progress_bar.max = 1000
        progress_bar.progress = 0
        // For example, a target of 800 is reached over 10000 ms. The bar never reaches 1000 here,
        // so only animateProgressTo can finish it.
        progressAnimator = createProgressAnimator(0, (700..900).random(), 10000, EmptyAction)
        progressAnimator?.start()
        CoreServerManager.requestOps(OpsReporter)
        AdRequester.requestAdConfigs(HandleErrorCallBack({
            applyAdConfigs(it)
        }, { code, errorMessage ->
            Analytics.logEvent("adminads_failed")
            // Every failure logs an event and falls back to the cache, and a timeout also logs its
            // own event.
            if (code == AdErrorCode.OVER_TIME) {
                Analytics.logEvent("adminads_timeout", null)
            }
            fallbackToCache()
        }, false))
        showSplashAd()
        preloadAds()
    }


    private fun showSplashAd() {
        // Applying the cached configs first means the splash ad request has configs before the
        // network reply arrives.
        loadCachedAdConfigs()
        if (isShowAd()) {
            adDispatcher =
                AdManager.AdRequest(AdManager.AD_TYPE_SPLASH, this, { canShowAD, dispatcher ->
                    animateProgressTo(remainingDelay.toInt(), SplashLaunchAction(this, canShowAD, dispatcher))
                }, EmptyCallback, null, false, false, {
                    // With no counted activities it returns early, so loadPending stays true.
                    if ((Core.app as App).getActivityCount() == 0) return@AdRequest
                    loadPending = false
                    // If 800 ms have elapsed, remainingDelay is 1200 and the bar fills over 1200
                    // ms. If 3000 ms have elapsed, it fills over 500 ms.
                    finishAnimator = animateProgressTo(remainingDelay.toInt(), SplashInitAction(this))
                }, 10000L, null, false)
            adDispatcher?.loadAndShow()
        } else {
            // Without an ad, the bar fills over the default 500 ms before jumping to main.
            animateProgressTo {
                jumpToMain()
            }
        }
    }

    internal fun animateProgressTo(duration: Int = 500, onFinish: () -> Unit): ValueAnimator? {
        // The slow start animator is ended first so that two animations never drive the bar at
        // once.
        progressAnimator?.let { cancelAnimator(it) }
        // When the bar is already full, onFinish runs right away and null is returned, so
        // finishAnimator can end up null.
        if (progress_bar.progress == 1000) {
            onFinish()
            return null
        }
        return createProgressAnimator(progress_bar.progress, 1000, duration, onFinish).apply { start() }
    }

    override fun onResume() {
        super.onResume()
        if (loadPending) {
            startLoading()
        }
    }

    override fun onBackPressed() {
    }

    internal fun logLoadingComplete(canShowAd: Boolean) {
        Analytics.logEvent("loading_complete")
    }

    internal fun preloadAds() {
        // Only a hot start with an active connection also preloads the disconnect ad.
        if (isHotStart) {
            AdManager.preLoad(AdManager.AD_TYPE_CONN)
            if (CoreServerManager.isConned()) {
                AdManager.preLoad(AdManager.AD_TYPE_DISCONN)
            }
        } else {
            AdManager.preLoad(AdManager.AD_TYPE_CONN)
        }
    }

    private fun loadCachedAdConfigs() {
        val lastAdConfigs = AppPrefs.lastAdConfig
        if (lastAdConfigs != null) {
            Logger.d("[AD] Use cache ADConfig! $")
            AdManager.adConfigs = lastAdConfigs
        } else {
            // With no cached configs, AdManager.pkgFakeData is called instead.
            AdManager.pkgFakeData()
        }
    }

    private fun applyAdConfigs(value: ADConfigs?) {
        AdManager.adConfigs = value
        // A null result still clears AdManager.adConfigs, but the cache keeps its previous value.
        value?.let {
            AppPrefs.lastAdConfig = it
        }
        Logger.d("[AD] Ad config load success " + value + " sort -> " + AdManager.adConfigs)
    }

    /**
     * A no-op callback passed where the ad request takes a function it needs nothing from.
     */
    object EmptyCallback : () -> Unit {
        override fun invoke() {

        }
    }

    object EmptyAction : () -> Unit {
        override fun invoke() {

        }
    }

    /**
     * Receives the result of CoreServerManager.requestOps; on failure, DomainManager.ops keeps its
     * previous value.
     */
    object OpsReporter : (Boolean, Ops?) -> Unit {
        override fun invoke(success: Boolean, value: Ops?) {
            // Only ops from a successful request are stored here.
            if (success) {
                DomainManager.ops = value
            }
        }

    }

    companion object {
        private const val NEED_SHOW_AD = "needShowAd"
        private const val PARAM_HOT_START = "isHot"

        /**
         * Both flags default to true, so a bare call launches a hot start that shows an ad.
         */
        fun start(context: Activity, isHotStart: Boolean = true, needShowAd: Boolean = true) {
            val intent = Intent(context, SplashAty::class.java)
            intent.putExtra(PARAM_HOT_START, isHotStart)
            intent.putExtra(NEED_SHOW_AD, needShowAd)
            context.startActivity(intent)
        }
    }
}
