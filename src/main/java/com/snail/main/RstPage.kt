/*
 * Shows the result screen after a connect or disconnect and fills it from the intent extras, a
 * native ad and the last server used. initViews sets the layout first, then schedules a delayed ad
 * preload, then fills the views through showResult. The native ad callback fills the ad card's
 * text and icon once an ad arrives, while the binder passed to showAd registers the card's asset
 * views. Both the on-screen back handler and the system back key send EVENT_RESULT_BACK_AD before
 * the screen closes.
 */
package com.snail.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.github.shadowsocks.Core
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.snail.base.BaseActivity
import com.snail.main.model.ConnectionInfo
import com.snail.main.model.CoreServerManager
import com.snail.main.viewmodel.RstPageViewModel
import com.snail.ui.TBTextView
import com.snail.web.WebViewAty
import com.supervpn.proxy.android.R

import app.loader.ToggleBuilder
import app.loader.ToggleState
import app.stats.Analytics
import app.main.events.IgnoreDispatcherAction
import app.main.events.LiveDataEventBus
import app.main.events.NoOpAction
import app.main.events.conn.ConnectionUpdate
import app.debug.AppPrefs
import app.debug.GlideProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RstPage : BaseActivity() {

    override fun createPresenter(): ToggleBuilder {
        return ToggleState().toBuilder()
    }

    /**
     * Stays null until showResult creates it, and the ad callbacks use it from then on.
     */
    var adLoader: AdManager.NativeAdLoader? = null

    override fun initEventBus(eventBus: LiveDataEventBus) {

    }

    override fun onReleased() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Must come before showResult, because every findViewById there needs this layout
        // inflated.
        setContentView(R.layout.activity_rst_page)
        initViewModel()
        showResult()

    }

    fun showResult() {
        // A missing extra counts as false, so the screen then logs the disconnect event names and
        // shows the disconnected logo.
        val isConn = intent.getBooleanExtra("isConn", false)
        Analytics.logEvent(if (isConn) "connect_result_ads_show_chance" else "disconnect_result_ads_show_chance")
        findViewById<TBTextView>(R.id.rst_title).text = intent.getStringExtra("title")
        findViewById<TBTextView>(R.id.rst_subtitle).text = intent.getStringExtra("subtitle")
        findViewById<ImageView>(R.id.rst_logo).setImageResource(if (intent.getBooleanExtra("isConn", false)) {
            R.drawable.succeed
        } else {
            R.drawable.disconnected
        })
        findViewById<View>(R.id.rst_fix_net).setOnClickListener {
            // Sends a free connection request on channel 1 and closes this screen so the caller
            // can handle it.
            LiveDataEventBus.postValue(1, ConnectionUpdate(ConnectionInfo.FREE_CONN, true))
            finish()
        }
        findViewById<View>(R.id.rst_speed_test).setOnClickListener {
            WebViewAty.start(this, TBUrl.SPEED_TEST, getString(R.string.rst_speed_test), true)
        }
        // Runs when an ad loads: it logs the success event for the same connect or disconnect case
        // and copies icon, body, headline and call to action into the card.
        adLoader = AdManager.NativeAdLoader(this, AdManager.AD_TYPE_RESULT, { _, unifiedNativeAd: UnifiedNativeAd ->
            Analytics.logEvent(if (intent.getBooleanExtra("isConn", false)) "connect_result_ads_show_success" else "disconnect_result_ads_show_success")
            GlideProvider.getRequestManager(this)?.load(unifiedNativeAd.icon?.drawable)?.into(findViewById<ImageView>(R.id.rst_ad_iv))
            findViewById<TBTextView>(R.id.rst_ad_subhead).text = unifiedNativeAd.body
            findViewById<TBTextView>(R.id.rst_ad_head).text = unifiedNativeAd.headline
            findViewById<TBTextView>(R.id.rst_ad_chose).visibility=View.VISIBLE
            // The rounded white background and the visible call to action and ad tag are set only
            // in this callback, once an ad has loaded.
            findViewById<UnifiedNativeAdView>(R.id.rst_ad).setBackgroundResource(R.drawable.white_cornor_bg)
            findViewById<TBTextView>(R.id.rst_ad_chose).text=unifiedNativeAd.callToAction
            findViewById<TextView>(R.id.ad_tag).visibility=View.VISIBLE
        })
        // The binder tells the ad view which child views hold each asset, so the ad SDK can fill
        // and track them.
        adLoader?.showAd(findViewById(R.id.rst_ad)) {
            it.mediaView = findViewById(R.id.rst_ad_media)
            findViewById<MediaView>(R.id.rst_ad_media).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            it.iconView = findViewById(R.id.rst_ad_iv)
            it.bodyView = findViewById(R.id.rst_ad_subhead)
            it.headlineView = findViewById(R.id.rst_ad_head)
            it.callToActionView = findViewById(R.id.rst_ad_chose)
            it.advertiserView = findViewById(R.id.ad_tag)
        }
        // The check is exact equality, so a count of 1 or 3 posts nothing.
        if(AppPrefs.connSuccCount==2){
            // notify once the successful connection count reaches two
            LiveDataEventBus.postValue(9, Any())
        }
        // With no last connection, the server icon, name and IP views are left as the layout
        // defines them.
        CoreServerManager.lastConn?.let {
            GlideProvider.getRequestManager(this)?.load(it.n_i)?.into(findViewById<ImageView>(R.id.rst_ip_icon))
            findViewById<TBTextView>(R.id.rst_ip_name).text = it.ctn
            // A null or empty ip_list gives the text "IP: null".
            findViewById<TBTextView>(R.id.rst_ip).text = "IP: ${it.ip_list?.let { ips -> ips.firstOrNull() }}"
        }
    }

    fun initViewModel() {
        val viewModel = getViewModel(RstPageViewModel::class.java)
        // Waits 500 ms on the main thread, then loads the back ad with the application context
        // rather than this activity.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            // With autoShow = false the ad is only loaded; 9999999 ms is about 2 h 47 min.
            AdManager.AdRequest(
                    AdManager.AD_TYPE_RESULT_BACK,
                    Core.app,
                    IgnoreDispatcherAction,
                    NoOpAction,
                    autoShow = false,
                    timeout = 9999999L
            ).loadAndShow()
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and sends the back-ad event before
     * finishing, like onBackPressed.
     */
    fun back(view: View) {
        LiveDataEventBus.setValue(TBADEvent.EVENT_RESULT_BACK_AD, Any())
        finish()
    }

    override fun onBackPressed() {
        LiveDataEventBus.setValue(TBADEvent.EVENT_RESULT_BACK_AD, Any())
        super.onBackPressed()
    }


}
