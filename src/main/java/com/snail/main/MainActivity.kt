/*
 * Runs the app's main screen, where the user starts or stops the proxy connection, picks a
 * protocol mode, opens the server list or speed test, and sees a native ad. View clicks, the
 * notification handler and the VPN consent result all go through handleConnectClick. That method
 * chooses between smartConnect, closing the server and interrupting a connection, based on
 * MainViewModel state. State changes come back through connStateLiveData into
 * handleConnectionStatus, which starts or ends the looping status animation and updates the server
 * display. The view model is created in initViews, and the ad loader is first created there too,
 * so both must exist before touch dispatch, the connect paths or onStop use them.
 */
package com.snail.main

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Observer
import app.main.events.ActivityRefreshObserver
import app.main.events.BadgeManager
import app.main.events.RateDialogObserver
import app.main.events.ConnectionSelectObserver
import app.main.events.ConnectionStateObserver
import app.main.events.DialogQueue
import app.main.events.EventMarker
import app.main.events.LiveDataEventBus
import app.main.events.LoadingTextUpdater
import app.main.events.NextDialogObserver
import app.main.events.PingTaskOwner
import app.main.events.PingUpdateTask
import app.main.events.PolicyDialogObserver
import app.main.events.ResultPageObserver
import app.main.events.ResultBackAdObserver
import app.main.events.ServerBackAdObserver
import app.main.events.SpeedBackAdObserver
import app.main.events.VersionUpdateObserver
import app.loader.ToggleBuilder
import app.loader.ToggleState
import app.stats.Analytics
import app.debug.AppPrefs
import app.debug.DebugMenu
import app.debug.DensityUtil
import app.debug.DialogFactory
import app.debug.GlideProvider
import app.debug.PingEntity
import app.debug.PingUtil
import com.github.shadowsocks.Core
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.orhanobut.logger.Logger
import app.settings.ProxyManager
import com.snail.base.BaseActivity
import com.snail.main.model.ConnRouter
import com.snail.main.model.ConnectionInfo
import com.snail.main.model.CoreServerManager
import com.snail.main.model.GroupItem
import com.snail.main.model.NotificationState
import com.snail.main.view.SuperNotifyView
import com.snail.main.viewmodel.MainViewModel
import com.snail.ui.BadgeView
import com.snail.ui.SuperOpenButton
import com.snail.ui.TBTextView
import com.snail.web.WebViewAty
import com.supervpn.proxy.android.R

class MainActivity : BaseActivity(), EventMarker {

    companion object {
        /**
         * Opens this screen, putting any bundle under the "extra" key. With no activity to start
         * from, it falls back to the application context.
         */
        fun start(activity: BaseActivity?, bundle: Bundle?) {
            if (activity == null) {
                val application = Core.app
                val intent: Intent = Intent(Core.app, MainActivity::class.java)
                if (bundle != null) {
                    intent.putExtra("extra", bundle)
                }
                // Starting from the application context needs a new task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextCompat.startActivity(
                    application,
                    intent,
                    ActivityOptionsCompat.makeBasic().toBundle()
                )
            } else {
                val intent: Intent = Intent(activity, MainActivity::class.java)
                if (bundle != null) {
                    intent.putExtra("extra", bundle)
                }
                ContextCompat.startActivity(activity, intent, null)
            }
        }
    }

    /**
     * Assigned in initViews; every connect, touch and display path reads connection state through
     * it.
     */
    private lateinit var viewModel: MainViewModel

    //Our connection rooter
    var connRouter: ConnRouter = ConnRouter()
    /**
     * Replaced on each loadHomeNativeAd call that gets past the adLoaded check, and cancelled in
     * onStop; the first call in initViews makes sure it exists by then.
     */
    private lateinit var nativeAdDispatcher: AdManager.NativeAdLoader
    /**
     * Set by the ad callback once an ad is bound; after that, loadHomeNativeAd returns early and
     * keeps the current loader.
     */
    private var adLoaded: Boolean = false

    //Our connection Dialog sequence manager
    @JvmField
    val dialogQueue: DialogQueue = DialogQueue()

    //Skips reloading the home native ad on the first start
    private var firstResume: Boolean = true

    //VPN connection waiting animation
    private val animator: Lazy<ValueAnimator> = lazy {
        // Counts 0 to 4 every 1500 ms and repeats until onConnected or onDisconnected ends it;
        // lazy, so it is only built the first time a status animation runs.
        val valueAnimator = ValueAnimator.ofInt(0, 4)
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.duration = 1500

        valueAnimator
    }
    private val connAnimator: ValueAnimator
        get() = animator.value

    override fun createPresenter(): ToggleBuilder =
        ToggleState().toBuilder()


    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.main_layout)
        loadHomeNativeAd()
        // Registers this instance with Core; onRestarted repeats this so Core points back at this
        // screen after it returns from the background.
        Core.setMainAty(this)
        //check it init notify view
        CoreServerManager.openNotify()
        this.findViewById<BadgeView>(R.id.main_badge).setBadgeState(
            BadgeManager.getBadgeCountByType(0)
        )
        BadgeManager.addObserver(this)
        viewModel =
            this.getViewModel(MainViewModel::class.java)
        // Every connection state change passes through handleConnectionStatus, which drives the
        // button text, logo state and animation.
        viewModel.connStateLiveData.observe(this, Observer<ConnectionInfo> { connectionInfo ->
            handleConnectionStatus(connectionInfo)
        })
        viewModel.notificationLiveData.observe(this, Observer<NotificationState> { notificationState ->
            if (notificationState.text.length == 0) {
                findViewById<SuperNotifyView>(R.id.main_notify_view).hideNotify()
            } else {
                findViewById<SuperNotifyView>(R.id.main_notify_view).showNotify(notificationState.text.toString())
            }
        })
        connRouter.selectItem = viewModel.getSelectedGroup()
        // A stored lastConn above -1 (for example 0) restores a direct connection to the saved
        // group; -1 or lower starts in smart mode.
        connRouter.currentConnType = if (AppPrefs.lastConn > -1) ConnectionInfo.DICT_CONN else ConnectionInfo.SMART_CONN
        updateConnDisplay(connRouter.currentConnType, connRouter.selectItem)
        CoreServerManager.setNotifyConnHandler {
            Logger.d(" ")
            handleConnectClick()
        }
        findViewById<TBTextView>(R.id.main_conn_btn).setOnClickListener {
            handleConnectClick()
        }
        findViewById<SuperOpenButton>(R.id.main_logo_view).setOnClickListener {
            handleConnectClick()
        }
        // The server list, like the speed test below, stays closed while a connection is in
        // progress.
        findViewById<ConstraintLayout>(R.id.main_select_btn).setOnClickListener {
            //Ignore while a connection is in progress
            if (viewModel.isConnecting()) {
                return@setOnClickListener
            }
            launchActivity(ServerListAty::class.java, null)
        }
        findViewById<ImageView>(R.id.main_speed_test).setOnClickListener {
            if (viewModel.isConnecting()) {
                return@setOnClickListener
            }
            WebViewAty.start(
                this,
                TBUrl.SPEED_TEST,
                getString(R.string.rst_speed_test),
                true
            )
        }
        findViewById<TBTextView>(R.id.chose_auto).setOnClickListener {
            Analytics.logEvent("home_click_auto")
            switchConnMode (ConnectionInfo.MODE_AUTO)
        }
        findViewById<TBTextView>(R.id.chose_ss).setOnClickListener {
            Analytics.logEvent("home_click_ss")
            switchConnMode (ConnectionInfo.MODE_SS)
        }
        findViewById<TBTextView>(R.id.chose_https).setOnClickListener {
            Analytics.logEvent("home_click_https")
            switchConnMode (ConnectionInfo.MODE_HTTPS)
        }
        findViewById<TBTextView>(R.id.chose_tcp).setOnClickListener {
            Analytics.logEvent("home_click_tcp")
            switchConnMode (ConnectionInfo.MODE_TCP)
        }
        findViewById<TBTextView>(R.id.chose_udp).setOnClickListener {
            Analytics.logEvent("home_click_udp")
            switchConnMode (ConnectionInfo.MODE_UDP)
        }
        DebugMenu.attachLongClick(findViewById<SuperOpenButton>(R.id.main_logo_view))
        // Restores the saved protocol tab; updateSelectedChoice writes AppPrefs.lastConnMode back,
        // so the choice survives restarts.
        switchConnMode (AppPrefs.lastConnMode)
    }

    /**
     * Releasing this screen ends the whole process rather than just finishing the activity.
     */
    override fun onReleased(): Unit {
        exitApp()
    }

    override fun initEventBus(eventBus: LiveDataEventBus) {
        // Each observer is bound to an integer event id. The three ad observers at the end are
        // registered with a null owner, unlike the rest, which are tied to this activity.
        eventBus.observeEvent(this,  ConnectionSelectObserver(this), 0)
        eventBus.observeEvent(this, ConnectionStateObserver(this), 1)
        eventBus.observeEvent(this, PolicyDialogObserver(this), 4, true)
        eventBus.observeEvent(this, VersionUpdateObserver(this), 3, true)
        eventBus.observeEvent(this, NextDialogObserver(this), 7, true)
        eventBus.observeEvent(this,  RateDialogObserver(this), 9)
        eventBus.observeEvent(this, ActivityRefreshObserver(this), 10)
        eventBus.observeEvent(null, ResultPageObserver, 11)

        eventBus.observeEvent(null, SpeedBackAdObserver(this), TBADEvent.EVENT_SPEED_BACK_AD)
        eventBus.observeEvent(null, ServerBackAdObserver(this), TBADEvent.EVENT_SEVER_BACK_AD)
        eventBus.observeEvent(null, ResultBackAdObserver(this), TBADEvent.EVENT_RESULT_BACK_AD)
    }

    override fun onRestarted() {
        Core.setMainAty(this)
    }

    /**
     * initViews has already loaded the ad once, so the first start skips it; later starts, such as
     * returning from another screen, try again.
     */
    override fun onStarted() {
        super.onStarted()
        if (!firstResume) {
            loadHomeNativeAd()
        }
        firstResume = false
    }

    /**
     * Each call adds one more update listener, and each frame posts a LoadingTextUpdater to the UI
     * thread with the text and the running animation. Listeners build up until onConnected or
     * onDisconnected removes them all, and any exception thrown while posting is dropped.
     */
    private fun animateStatusText(animator: ValueAnimator, text: String): Unit {
        animator.addUpdateListener { animation ->
            try {
                runOnUiThread(LoadingTextUpdater(LoadingTextAnimator(this, text), animation))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Clears the selection on every child of the mode bar, then highlights the tab for type and
     * persists it. A type that matches none of the five modes leaves every tab unselected but is
     * still saved.
     */
    private fun updateSelectedChoice(type: Int, animation: Boolean = false) {
        for (v in findViewById<LinearLayout>(R.id.main_ctl_bar).children) {
            v.setSelected(false)
        }
        AppPrefs.lastConnMode = type
        when (type) {
            ConnectionInfo.MODE_AUTO -> findViewById<TBTextView>(R.id.chose_auto).setSelected(true)
            ConnectionInfo.MODE_SS -> findViewById<TBTextView>(R.id.chose_ss).setSelected(true)
            ConnectionInfo.MODE_TCP -> findViewById<TBTextView>(R.id.chose_tcp).setSelected(true)
            ConnectionInfo.MODE_UDP -> findViewById<TBTextView>(R.id.chose_udp).setSelected(true)
            ConnectionInfo.MODE_HTTPS -> findViewById<TBTextView>(R.id.chose_https).setSelected(true)
        }
    }

    /**
     * Maps the four connection statuses to UI handlers; any other status value changes nothing.
     */
    private fun handleConnectionStatus(connectionInfo: ConnectionInfo) {
        when (connectionInfo.connectionStatus) {
            ConnectionInfo.NO_CONNECTION -> onDisconnected(connectionInfo)
            ConnectionInfo.CONNECTED -> onConnected(connectionInfo)
            ConnectionInfo.DISCONNTING -> showDisconnectingAnimation()
            ConnectionInfo.CONNECTING -> showConnectingAnimation()
        }
    }

    private fun showDisconnectingAnimation() {
        animateStatusText(this.connAnimator, getString(R.string.in_disconn))
        findViewById<SuperOpenButton>(R.id.main_logo_view).setState(1)
        this.connAnimator.start()
    }

    private fun showConnectingAnimation() {
        findViewById<SuperOpenButton>(R.id.main_logo_view).setState(1)
        this.animateStatusText(this.connAnimator, getString(R.string.tb_connecting))
        this.connAnimator.start()
    }

    /**
     * Lets CoreServerManager clean up first, then kills this app's own process, so nothing after
     * this call runs.
     */
    private fun exitApp() {
        CoreServerManager.clear()
        Process.killProcess(Process.myPid())
    }

    /**
     * After removing the listeners and ending the looping animator, the logo returns to state 0.
     * Unless the user picked a specific group, the display goes back to the fast-server prompt.
     */
    private fun onDisconnected(connInfo: ConnectionInfo) {
        this.connAnimator.removeAllUpdateListeners()
        this.connAnimator.end()
        findViewById<TBTextView>(R.id.main_conn_btn).setText(getString(R.string.tb_connect))
        findViewById<SuperOpenButton>(R.id.main_logo_view).setState(0)
        if (connRouter.currentConnType != ConnectionInfo.DICT_CONN) {
            updateConnDisplay(ConnectionInfo.FREE_CONN, null)
        }
    }

    /**
     * Shows the server actually in use, using the connection type and item reported with the
     * connected state.
     */
    private fun onConnected(connInfo: ConnectionInfo) {
        this.connAnimator.removeAllUpdateListeners()
        this.connAnimator.end()
        findViewById<TBTextView>(R.id.main_conn_btn).setText(getString(R.string.connected))
        findViewById<SuperOpenButton>(R.id.main_logo_view).setState(2)
        updateConnDisplay(connInfo.connType, connInfo.currentItem)
    }

    /**
     * Back does not navigate away here; it ends the process through exitApp.
     */
    override fun onBackPressed() {
        exitApp()
    }

    /**
     * While disconnecting, every touch is consumed here, so no view on the screen receives it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return if (viewModel.isDisconnecting()) {
            true
        } else super.dispatchTouchEvent(event)
    }

    override fun onStop() {
        super.onStop()
        this.nativeAdDispatcher.cancel()
    }

    /**
     * Preloads the result ad before connecting. A direct choice connects to the stored group; any
     * other type lets CoreServerManager pick a server.
     */
    fun smartConnect(): Unit {
        AdManager.preLoad(AdManager.AD_TYPE_RESULT)
        if (connRouter.currentConnType != ConnectionInfo.DICT_CONN) {
            CoreServerManager.smartConn()
        } else {
            viewModel.connectToGroup(connRouter.selectItem)
        }
    }

    /**
     * Ignored during connect or disconnect. Picking the current mode without force only
     * re-highlights its tab. When connected, the user must confirm, because handleConnectClick
     * then closes the connection before the new mode is applied. Otherwise the mode changes at
     * once. connStateInfo must already hold a value.
     */
    private fun switchConnMode(connMode: Int, force: Boolean = false) {
        if (CoreServerManager.isConnting() || CoreServerManager.isDisConnting()) {
            return
        }
        if (connMode == CoreServerManager.connStateInfo.value!!.connMode && !force) {
            updateSelectedChoice(connMode)
            return
        }
        if (CoreServerManager.isConned()) {
            DialogFactory.createConfirmDialog(
                    this,
                    "",
                    getString(R.string.switch_mode_tips),
                    getString(R.string.sev_disconn),
                    DensityUtil.dp2px(Core.app, 88.0f)
            ){
                    handleConnectClick()
                    updateSelectedChoice(connMode)
                    CoreServerManager.changeConnMode(connMode)

            }.show()
        } else {
            updateSelectedChoice(connMode)
            CoreServerManager.changeConnMode(connMode)
        }

    }

    internal fun handleConnectClick() {
        if (!checkVpnPermission()) {
            return
        }
        // Clicks are ignored while disconnecting; a tap while connecting interrupts it below.
        if (CoreServerManager.isDisConnting()) {
            return
        }
        // Not connecting and not connected leads to a connect. Connected leads to closing the
        // server after preloading the result ad. Connecting but not connected leads to
        // interrupting the attempt.
        if (!(viewModel.isConnecting() || viewModel.isConnected())) {
            smartConnect()
        } else if (!(viewModel.isDisconnecting() || !viewModel.isConnected())) {
            AdManager.preLoad(AdManager.AD_TYPE_RESULT)
            viewModel.closeServer()
        } else if (!(viewModel.isDisconnecting() || !viewModel.isConnecting())) {
            viewModel.interruptConnection()
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, which the
     * result API needs. It only reports denials; a grant re-enters handleConnectClick through
     * parseResult.
     */
    private val permissionLauncher: ActivityResultLauncher<Void?> =
        this.registerForActivityResult(
            VpnPermissionContract()
        ) { denied ->
            if (denied) {
                Toast.makeText(
                    this,
                    R.string.vpn_permission_denied,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    private fun checkVpnPermission(): Boolean {
        // Only "vpn" mode needs consent; prepare returns null when this app may already run a
        // VpnService. Otherwise the system consent flow is started and this click is dropped.
        if (ProxyManager.proxyMode != "vpn" || VpnService.prepare(Core.app) == null) {
            return true
        }
        permissionLauncher.launch(null)
        return false
    }

    /**
     * The activity result machinery calls getSynchronousResult before createIntent. When it
     * returns null, the consent intent it saved is the one launched, so createIntent relies on
     * pendingIntent being set by that earlier call.
     */
    private inner class VpnPermissionContract :  ActivityResultContract<Void?, Boolean>() {

        var pendingIntent: Intent? = null

        //Hands out the permission intent saved by getSynchronousResult
        override fun createIntent(context: Context, input: Void?): Intent {
            // Clearing the saved intent after use means the next launch cannot reuse a stale one.
            val intent: Intent = this.pendingIntent!!
            this.pendingIntent = null
            return intent
        }

        //In VPN mode asks for the permission when needed, otherwise connects right away
        override fun getSynchronousResult(context: Context, input: Void?): SynchronousResult<Boolean>? {
            // If consent has already been granted, or the mode is no longer "vpn", no dialog is
            // shown: the click runs at once and the result reports no denial.
            val proxy = ProxyManager.proxyMode
            if (proxy == "vpn") {
                val intent = VpnService.prepare(context)
                if (intent != null) {
                    this.pendingIntent = intent
                    return null
                }
            }
            this@MainActivity.handleConnectClick()
            return SynchronousResult(false)
        }

        //Returns true when the permission was not granted
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Any code other than RESULT_OK, including a cancelled dialog, counts as a denial.
            if (resultCode!= Activity.RESULT_OK) {
                return true
            }
            // On approval the click is replayed; checkVpnPermission now passes because prepare
            // returns null.
            handleConnectClick()
            return false
        }
    }

    /**
     * The first callback fills the ad's icon, body, headline and call to action, and makes the tag
     * visible. The second binds those same views to the ad view so it can track them. Once an ad
     * has loaded, later calls do nothing.
     */
    private fun loadHomeNativeAd() {
        if (this.adLoaded) {
            return
        }

        this.nativeAdDispatcher = AdManager.NativeAdLoader(this, AdManager.AD_TYPE_HOME_NATIVE, { _: UnifiedNativeAdView, unifiedNativeAd: UnifiedNativeAd ->
            this@MainActivity.adLoaded = true
            GlideProvider.getRequestManager(this@MainActivity)
                ?.load(unifiedNativeAd.icon?.drawable)
                ?.into(this@MainActivity.findViewById<ImageView>(R.id.home_ad_iv))
            this@MainActivity.findViewById<TBTextView>(R.id.home_ad_subhead).text = unifiedNativeAd.body
            this@MainActivity.findViewById<TBTextView>(R.id.home_ad_head).text = unifiedNativeAd.headline
            this@MainActivity.findViewById<TBTextView>(R.id.home_ad_chose).visibility = View.VISIBLE
            this@MainActivity.findViewById<UnifiedNativeAdView>(R.id.home_ad).setBackgroundResource(R.drawable.white_cornor_bg)
            this@MainActivity.findViewById<TBTextView>(R.id.home_ad_chose).text = unifiedNativeAd.callToAction
            this@MainActivity.findViewById<TextView>(R.id.ad_tag).visibility = View.VISIBLE
        })
        nativeAdDispatcher.showAd(findViewById<UnifiedNativeAdView>(R.id.home_ad)) { _ ->
            this@MainActivity.findViewById<UnifiedNativeAdView>(R.id.home_ad)
                .setIconView(this@MainActivity.findViewById<ImageView>(R.id.home_ad_iv))
            this@MainActivity.findViewById<UnifiedNativeAdView>(R.id.home_ad)
                .setBodyView(this@MainActivity.findViewById<TBTextView>(R.id.home_ad_subhead))
            this@MainActivity.findViewById<UnifiedNativeAdView>(R.id.home_ad)
                .setHeadlineView(this@MainActivity.findViewById<TBTextView>(R.id.home_ad_head))
            this@MainActivity.findViewById<UnifiedNativeAdView>(R.id.home_ad)
                .setCallToActionView(this@MainActivity.findViewById<TBTextView>(R.id.home_ad_chose))
            this@MainActivity.findViewById<UnifiedNativeAdView>(R.id.home_ad)
                .setAdvertiserView(this@MainActivity.findViewById<TextView>(R.id.ad_tag))
        }
    }

    /**
     * A null group leaves the display unchanged. Otherwise it shows the group's icon and name and
     * mirrors the name into the notification.
     */
    private fun showSelectedServer(group: GroupItem?): Unit {
        if (group == null) {
            return
        }
        GlideProvider.getRequestManager(this)?.load(group.n_i)?.into(findViewById<ImageView>(R.id.main_vpn_icon))
        findViewById<TBTextView>(R.id.main_vpn_name).text = group.n_n_m
        CoreServerManager.updateNotifyContent(group.n_n_m.toString())
        val ping: Long = group.ping
        // A stored ping between 1 and 99998 is shown at once; for example, 120 uses formatPing. A
        // value such as 0 triggers a new ping instead.
        if (1 <= ping && 99998 >= ping) {
            findViewById<TBTextView>(R.id.main_ping).text = group.formatPing
        } else {
            // Pings only the group's first IP, three times; an empty or null list pings an empty
            // host. The result is posted to the UI thread through PingUpdateTask.
            val firstIp: String = group.ip_list?.firstOrNull() ?: ""
            val pingEntity = PingEntity(firstIp, networkId = group.n_id)
            PingUtil.pingDefault(listOf(pingEntity), times = 3) { _ ->
                runOnUiThread(PingUpdateTask(PingTaskOwner(this@MainActivity, pingEntity, group)))
            }
        }
    }

    /**
     * Smart and free types show the chosen server only when connected with a known group, and
     * otherwise show the fast-server prompt with the flash icon. Any other type, such as a direct
     * connection, always tries to show the given group.
     */
    fun updateConnDisplay(connType: Int, group: GroupItem?): Unit {
        when (connType) {
            ConnectionInfo.SMART_CONN -> {
                if (viewModel.isConnected() && group != null) {
                    showSelectedServer(group)
                } else {
                    findViewById<TBTextView>(R.id.main_vpn_name).setText(getText(R.string.select_the_fast_server))
                    CoreServerManager.updateNotifyContent(getText(R.string.select_the_fast_server).toString())
                    findViewById<TBTextView>(R.id.main_ping).text = ""
                    // The pending Glide load is cleared before the placeholder is set, so a late
                    // image cannot replace the flash icon.
                    GlideProvider.getRequestManager(this)?.clear(findViewById<ImageView>(R.id.main_vpn_icon))
                    findViewById<ImageView>(R.id.main_vpn_icon).setImageResource(R.drawable.flash_light)
                }
            }
            ConnectionInfo.FREE_CONN -> {
                if (viewModel.isConnected() && group != null) {
                    showSelectedServer(group)
                } else {
                    findViewById<TBTextView>(R.id.main_vpn_name).setText(getText(R.string.select_the_fast_server))
                    CoreServerManager.updateNotifyContent(getText(R.string.select_the_fast_server).toString())
                    findViewById<TBTextView>(R.id.main_ping).text = ""
                    GlideProvider.getRequestManager(this)?.clear(findViewById<ImageView>(R.id.main_vpn_icon))
                    findViewById<ImageView>(R.id.main_vpn_icon).setImageResource(R.drawable.flash_light)
                }
            }
            else -> {
                showSelectedServer(group)
            }
        }
    }

    /**
     * Only valid after initViews has assigned viewModel.
     */
    fun getViewModel(): MainViewModel = viewModel

    /**
     * The status text and the screen it is animated on, for [LoadingTextUpdater].
     */
    class LoadingTextAnimator(val activity: MainActivity, val text: String)

    /**
     * Loads an interstitial for postType and shows it as soon as it loads; both callbacks are
     * empty, so this screen does not react to the outcome.
     */
    fun showInterstitialAd(postType: Int) {
        AdManager.AdRequest(postType,
            this, { _, _ -> }, {},
            notifySuccess = true,
            autoShow = true)
            .loadAndShow()
    }
}
