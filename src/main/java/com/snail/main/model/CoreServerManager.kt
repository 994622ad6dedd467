/*
 * Drives one VPN connection at a time and keeps the shared connStateInfo LiveData and a status
 * notification in step with it. startConnection and smartConn mark the state as connecting,
 * request server credentials from ApiService, and may load a connect ad; the connect steps end in
 * startLocalServer, which writes a fresh Shadowsocks profile, starts the service and schedules the
 * heartbeats. Service states return through stateChanged into changeState and postConnStatus.
 * Closing runs closeServer, performCloseSev and cancelConnection, with closeFromServer sending the
 * final heartbeat. Delayed steps run on the main-looper handler, and initServer must bind the
 * connection before any service state arrives.
 */
package com.snail.main.model

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.snail.main.AdManager
import com.snail.main.App
import com.snail.main.dao.CoreDao
import com.snail.main.view.SnailNotifyView
import com.snail.net.http.callback.HandleErrorCallBack
import com.supervpn.proxy.android.R
import app.proxy.AppProxyManager
import app.stats.Analytics
import app.stats.NetworkEventReporter
import app.main.events.ConnChooser
import app.main.events.LiveDataEventBus
import app.main.events.openRstPage
import androidx.lifecycle.Observer
import core.app.logic.api.ApiService
import app.network.HttpClientHolder
import app.debug.AppPrefs
import app.debug.DensityUtil
import app.debug.PingEntity
import app.debug.PingUtil
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.lang.ref.WeakReference
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object CoreServerManager : IManager, ShadowsocksConnection.Callback {

    /**
     * Subscription for the 10-minute heartbeat, started only for items whose n_l is 1. Null means
     * it is not running, which startHeartBeat checks before it subscribes.
     */
    internal var countDownDisable: Disposable? = null

    /**
     * Subscription for the 1-minute heartbeat that posts type 2. It is cleared by closeFromServer
     * or stopHeartBeat.
     */
    private var ssCountDownDisable: Disposable? = null

    /**
     * Last service state seen by changeState. It is stored even while silenceConn suppresses
     * status posts.
     */
    private var currentStatus: BaseService.State = BaseService.State.Idle

    /**
     * Single shared state object: postConnStatus and the perform methods change its fields in
     * place and then publish it again. closeServer, startHeartBeat and startLocalServer read value
     * with !!, so they throw if it is null.
     */
    val connStateInfo: MutableLiveData<ConnectionInfo> by lazy(ConnStateInfoFactory)

    /**
     * Bound in initServer with this object as its callback, which is how stateChanged receives
     * service states.
     */
    private val connection = ShadowsocksConnection(true)

    private var connListeners = LinkedList<ServerConnListener>()

    internal var disconnDispatcher: AdManager.AdRequest? = null

    /**
     * A new dispatcher is created for every connect attempt so that interruptConn can stop that
     * attempt's pending delayed post.
     */
    internal var connDispatcher: ConnStateDispatcher? = null

    internal var smartConnDispatcher: ConnStateDispatcher? = null

    // 257 = normal, 258 = smart, 259 = smart chosen from the result page
    private var connType = ConnectionInfo.DICT_CONN

    /**
     * Cleared after every checkAD or checkSmartAD outcome and by the completion callback of each
     * ad request.
     */
    internal var adReady = AtomicBoolean(false)

    /**
     * Set when the service starts. closeFromServer reports the connection duration in whole
     * seconds: a start at 1_000_000 ms and a close at 1_125_500 ms gives 125.
     */
    private var startConnTime = 0L

    /**
     * The request callbacks are kept so that interruptConn can dispose a request that is still in
     * flight.
     */
    private var connRequest: HandleErrorCallBack<UsrConn>? = null

    private var smartRequest: HandleErrorCallBack<List<UsrConn>>? = null

    internal var smartChooser: ConnChooser? = null

    internal var adDispatcher: AdManager.AdRequest? = null

    internal var smartAdDispatcher: AdManager.AdRequest? = null

    private lateinit var weakContext: WeakReference<Context>

    internal var lock: Any = Any()

    private val manager: NotificationManager
        get() = Core.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * While true, changeState posts nothing until a Connected state arrives, and that state clears
     * the flag.
     */
    private var silenceConn = false

    val isCheckUpdateFinish = AtomicBoolean(false)

    /**
     * Minimum time in ms between a dispatcher's startTime and the moment its needPost runs.
     */
    private var MIN_TIME_DASH = 2000L

    var systemDate: Date? = null

    /**
     * Item of the most recent connect, set by performConn or performSmartConn. Only this object
     * can write it.
     */
    var lastConn: GroupItem? = null
        private set

    private var notifyConnHandler : (()->Unit) ?= null

    private var notifyReceiver : SnailNotificationReceiver ?= null

    /**
     * Every delayed step (close, switch, heartbeat start, result page) is posted here, so each of
     * them runs on the main thread.
     */
    internal val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    internal val notifyView : SnailNotifyView by lazy(NotifyViewFactory)

    /**
     * Built once on first use; each updateNotify posts this same instance under SONIC_NOTIFY_ID.
     */
    private val snailNotification : Notification by lazy(SnailNotificationBuilder)

    override fun onServiceConnected(service: IShadowsocksService) {

    }

    /**
     * Sends the app event, starts the non-forced version check, then subscribes to key 8 to catch
     * forced updates.
     */
    override fun onLoad() {
        postEvent()
        checkUpdate()
        Logger.d("Onload regist $notifyReceiver ${Process.myPid()}")

         // Key 8 also carries the shortcut switch's Boolean; only a VersionChecker is an update.
         val observer = Observer<Any> {
            handleForceUpdate(it as? VersionChecker)
        }
        LiveDataEventBus.observeEvent(null, observer, 8, false)
    }

    /**
     * Only the state is used; profileName and msg are ignored.
     */
    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        changeState(state)
    }

    /**
     * If the context has already been collected, the connection is not bound and no service states
     * will arrive.
     */
    fun initServer(context: Context) {
        weakContext = WeakReference(context)
        weakContext.get()?.let {
            connection.connect(it, this)
        }
    }

    fun registerConnListener(connListener: ServerConnListener) {
        // A listener can be added twice; removeConnListener removes only the first match.
        connListeners.add(connListener)
    }

    fun removeConnListener(connListener: ServerConnListener) {
        connListeners.remove(connListener)
    }

    // connection status: 0 = idle, 1 = connecting, 2 = connected, 3 = disconnecting
    fun isConned(): Boolean {
        // A null value counts as not connected. The same holds for the other status checks below.
        return connStateInfo.value?.connectionStatus == ConnectionInfo.CONNECTED
    }

    fun isDisConnting(): Boolean {
        return connStateInfo.value?.connectionStatus == ConnectionInfo.DISCONNTING

    }

    fun isConnting(): Boolean {
        return connStateInfo.value?.connectionStatus == ConnectionInfo.CONNECTING

    }

    private fun checkIsInConn(): Boolean {
        return connStateInfo.value?.connectionStatus == ConnectionInfo.CONNECTING

    }

    private fun checkIsInDissconn(): Boolean {
        return connStateInfo.value?.connectionStatus == ConnectionInfo.DISCONNTING

    }

    private fun checkIsConned(): Boolean {
        return connStateInfo.value?.connectionStatus == ConnectionInfo.CONNECTED
    }

    private fun checkAuth() = !TextUtils.isEmpty(AppPrefs.token)

    private fun checkAndShowADGuide(show: Boolean) {
        // The guide is shown only after the very first connection. startLocalServer increments
        // connSuccCount.
        if (show && AppPrefs.connSuccCount == 1) {
            LiveDataEventBus.postValue(9, Any())
        }
    }

    fun postConnEvent(status: Int, connServer: String?, isNormalConn: Boolean, duration: Long) {
        NetworkEventReporter.postConnectEvent(status, connServer, isNormalConn, duration)
    }

    internal fun postConnEvent(connSuc: Boolean) {
        if (connSuc) {
            Analytics.logEvent("connect_success", "Servers_name", Core.currentProfile?.first?.host)
            val pingEntity = PingEntity("www.google.com", networkId = 100L)
            Logger.d("[EVENT] start ping google")
            // The ping result is only logged.
            PingUtil.startPing(listOf(pingEntity), 2, launchPingAction = PingResultLogger)
        } else {
            Analytics.logEvent("connect_failed")
        }
    }

    private fun postEvent() {
        NetworkEventReporter.postAppEvent()
    }

    /**
     * Runs under the object's monitor. Only the connected state gets past the two early returns.
     * Status 3 is posted before any work, so repeated calls return at the first check.
     */
    fun closeServer(showResult: Boolean = true, withAd: Boolean = false) {

        synchronized(this) {

            Logger.d("[AD]closeServer")
            if (connStateInfo.value!!.connectionStatus == ConnectionInfo.DISCONNTING) {
                return
            }

            if (!checkIsConned()) {
                return
            }

            postConnStatus(ConnectionInfo.DISCONNTING)

            // Without an ad, the service is stopped at once.
            if (!withAd) {
                this@CoreServerManager.performCloseSev(showResult)
                return
            }

            Logger.d("[ADLOADER]Start AD loader >>>>>>>>>>>>")
            // With an ad, the disconnect ad starts after 1000 ms and the service stops when it is
            // done. Status is already 3 during the wait.
            handler.postDelayed(CloseServerTask(showResult), 1000)
        }
    }

    /**
     * While a connect is in progress the call is ignored. When already connected it switches to
     * the item, and with a null item it falls through to smartConn.
     */
    fun startConnection(item: GroupItem?, account: String? = null, needAD: Boolean = true) {

        if (checkIsInConn()) return
        if (checkIsConned()) {
            switchConn(item, ConnectionInfo.DICT_CONN)
            return
        }
        if (item == null) {
            smartConn()
            return
        }

        connDispatcher = ConnStateDispatcher()
        // startTime anchors the MIN_TIME_DASH wait used by this attempt's dispatcher.
        connDispatcher!!.startTime = System.currentTimeMillis()
        connType = ConnectionInfo.DICT_CONN
        postConnStatus(ConnectionInfo.CONNECTING)
        Analytics.logEvent("request_domain")

        if (needAD) requestConnAD()

        // The callback is stored before the request starts, so interruptConn can dispose it.
        connRequest =  HandleErrorCallBack<UsrConn>(StartConnectionResult(item, needAD), StartConnectionFailure, false)

        // Items with n_l equal to 0 are requested as free.
        ApiService.requestServer(item.n_id.toString(), "SA", account = account, isFreeUsr = item.n_l == 0, callBack = connRequest!!)

    }

    fun smartConn(account: String? = null, needAD: Boolean = true) {

        if (checkIsInConn()) return
        if (checkIsConned()) {
            switchConn(null, ConnectionInfo.FREE_CONN)
            return
        }

        smartConnDispatcher = ConnStateDispatcher()
        smartConnDispatcher!!.startTime = System.currentTimeMillis()

        // Unlike startConnection, the ad request starts before connType and the connecting status
        // are posted.
        if (needAD) requestSmartAD()

        connType = ConnectionInfo.FREE_CONN
        postConnStatus(ConnectionInfo.CONNECTING)
        Analytics.logEvent("request_domain")

        smartRequest = HandleErrorCallBack<List<UsrConn>>(SmartConnResult(needAD), SmartConnFailure, false)
        ApiService.requestSmartServers("SA", account, callBack = smartRequest!!)

    }

    private fun switchConn(item: GroupItem?, connType: Int) {
        // showResult is true here, so the 600 ms close task and the result page still run before
        // the 1000 ms reconnect.
        closeServer(true,false)
        // The 1000 ms wait lets the close go through first. 257 reconnects to the item, 259
        // through smartConn without an item.
        handler.postDelayed(SwitchConnRunnable(connType, item), 1000)
    }

    private fun requestSmartAD() {
        // With autoShow set to false, the ad is only loaded here; checkSmartAD decides later
        // whether it is shown.
        smartAdDispatcher = AdManager.AdRequest(AdManager.AD_TYPE_CONN, Core.getMainAty() ?: Core.app, SmartAdTriggerListener, {
            adReady.set(false)
        }, autoShow = false, onShown = SmartAdResultCheck)
        smartAdDispatcher!!.loadAndShow()
    }

    private fun requestConnAD() {
        adDispatcher = AdManager.AdRequest(AdManager.AD_TYPE_CONN, Core.getMainAty() ?: Core.app, ConnAdTriggerListener, {
            adReady.set(false)
        }, autoShow = false, onShown = ConnAdResultCheck)
        adDispatcher!!.loadAndShow()
    }

    /**
     * Member extensions that expose Object monitor methods. They can only be used within this
     * object's scope, and the caller must hold the receiver's monitor or the JVM throws
     * IllegalMonitorStateException.
     */
    fun Any.notify() {
        (this as java.lang.Object).notify()
    }

    fun Any.notifyAll() {
        (this as java.lang.Object).notifyAll()
    }

    @Throws(InterruptedException::class)
    fun Any.wait() {
        (this as java.lang.Object).wait()
    }

    fun getCurrentStatus(): BaseService.State {
        return currentStatus
    }

    fun setCurrentStatus(currentStatus: BaseService.State) {
        // Changes the stored state without posting any status or notification.
        CoreServerManager.currentStatus = currentStatus
    }

    override fun interruptConn() {
        // The disconnect dispatcher is interrupted only while disconnecting. The remaining steps
        // run only while a connect is in progress; a service already started for it is stopped.
        if (checkIsInDissconn()) {
            disconnDispatcher?.interrupt()
        }
        if (!checkIsInConn()) return
        // Each step is null-safe, so every existing request, chooser, dispatcher and ad is
        // cancelled even when some are absent.
        connRequest?.dispose()
        smartRequest?.dispose()
        smartChooser?.cancel(true)
        connDispatcher?.interrupt()
        smartConnDispatcher?.interrupt()
        adDispatcher?.interrupt()
        smartAdDispatcher?.interrupt()
        if (connStateInfo.value?.currentUsrConn != null) {
            // Passing false stops the service and the heartbeats without opening a result page.
            performCloseSev(false)
        }
        postConnStatus(ConnectionInfo.NO_CONNECTION)
    }

    /**
     * Each timer starts only when its disposable is null, so repeated calls do not stack
     * subscriptions. interval starts at 0, so the first type-2 heartbeat goes out immediately.
     */
    internal fun startHeartBeat() {
        if (countDownDisable == null) {
            val currentItem = connStateInfo.value!!.currentItem
            if (currentItem != null && currentItem.n_l == 1) {
                countDownDisable = createCountDownTak(10).subscribe(HeartBeatTick)
            }
        }
        if (ssCountDownDisable == null) {
            ssCountDownDisable = createCountDownTak(1).subscribe {
                postHeartBear(2)
            }
        }
    }

    private fun stopHeartBeat() {
        // The pending start is removed first; otherwise a start posted within 500 ms of
        // startLocalServer could subscribe again after the disposal.
        handler.removeCallbacks(StartHeartBeatRunnable)
        ssCountDownDisable?.dispose()
        ssCountDownDisable = null
        countDownDisable?.dispose()
        countDownDisable = null
    }

    /**
     * Emits 0, 1, 2… as strings every period minutes. Timing runs on the io scheduler and items
     * are delivered on the main thread.
     */
    fun createCountDownTak(period: Long): Observable<String> {
        return Observable
                .interval(0, period, TimeUnit.MINUTES)
                .map { it.toString() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    internal fun checkAD(usrConn: UsrConn?, item: GroupItem?,canClose : Boolean = true) {
        // When the ad is shown, only the connect runs here. Otherwise the app must be in the
        // foreground to connect and open the result page after 200 ms; in the background the
        // attempt ends as not connected.
        if (adDispatcher?.showAd(canClose) == true) {
            performConn(usrConn, item)
        } else {
            if (DensityUtil.isAppInBackground(Core.app)) {
                postConnStatus(ConnectionInfo.NO_CONNECTION)
                adReady.set(false)
                return
            }
            performConn(usrConn, item)
            postToResult(true)
        }
        adReady.set(false)
    }


    internal fun checkSmartAD(usrConn: UsrConn?,canClose : Boolean = true) {
        // Same decision as checkAD, but it uses the smart ad and performSmartConn with result set
        // to true.
        if (smartAdDispatcher?.showAd(canClose) == true) {
            performSmartConn(usrConn, true)
        } else {
            Logger.d("[AD] ad ready and can not show ")
            if (DensityUtil.isAppInBackground(Core.app)) {
                postConnStatus(ConnectionInfo.NO_CONNECTION)
                adReady.set(false)
                return
            }
            performSmartConn(usrConn, true)
            postToResult(true)
        }
        adReady.set(false)
    }

    private fun startLocalServer(usrConn: UsrConn?, kill: Boolean) {
        // All stored profiles are cleared, so the new profile is the only one. Only the first
        // account is used: an empty list throws NoSuchElementException, and a null usrConn throws
        // at the host line.
        ProfileManager.clear()
        val profile = Profile()
        Core.currentProfile?.first?.let {
            it.copyFeatureSettingsTo(profile)
        }
        profile.host = usrConn!!.ip
        profile.method = usrConn.accounts.first().method
        profile.remotePort = usrConn.accounts.first().port
        profile.password = usrConn.accounts.first().secret
        profile.name = usrConn.network_name
        AppProxyManager.applyToProfile(profile)
        ProfileManager.createProfile(profile)
        // conn mode 131 enables UDP
        if (connStateInfo.value!!.connMode == ConnectionInfo.MODE_UDP) {
            Log.e("VPN","UDP = TRUE")
            profile.udpdns = true
        } else {
            Log.e("VPN","UDP = FALSE")
            profile.udpdns = false
        }
        // The service is started only after the profile is created and selected.
        Core.switchProfile(profile.id)
        Core.startService()

        startConnTime = System.currentTimeMillis()
        // The heartbeats start 500 ms after the service start.
        handler.postDelayed(StartHeartBeatRunnable, 500)
        AppPrefs.connSuccCount = AppPrefs.connSuccCount + 1
    }

    internal fun performSmartConn(usrConn: UsrConn?, result: Boolean = false) {

        // apply changes the current value object synchronously, so startLocalServer already reads
        // this object's connMode; postValue only defers notifying observers. If value is null,
        // nothing here runs, including lastConn.
        connStateInfo.postValue((connStateInfo.value)?.apply {
            this.currentUsrConn = usrConn
            AppPrefs.lastConnIp = usrConn!!.ip
            val currentItem = CoreDao.groupItemDao.getGroupItemByID(usrConn.network_id)
            // A known item gets the server's name and ctn plus its stored ping (0 when there is
            // none) and is saved. An unknown network gets a placeholder item.
            if (currentItem != null) {
                currentItem.n_n_m = usrConn.network_name
                currentItem.ctn = usrConn.ctn
                val pingEntity = CoreDao.pingDao.findByNetworkId(currentItem.n_id)
                currentItem.ping = pingEntity?.ping ?: 0L
                this.currentItem = currentItem
                CoreDao.groupItemDao.saveGroupItem(currentItem)
            } else {
                this.currentItem = GroupItem(-1, usrConn.network_name, usrConn.network_id, 0, usrConn.network_icon, usrConn.network_name, listOf(usrConn.ip), -1, usrConn.freeType, usrConn.ctn)
            }

            lastConn = this.currentItem
            this.connType = if (result) ConnectionInfo.FREE_CONN else ConnectionInfo.SMART_CONN

        })
        startLocalServer(usrConn, !result)
    }

    internal fun performConn(usrConn: UsrConn?, item: GroupItem?) {

        lastConn = item
        // Uses setValue, which LiveData allows only on the main thread.
        connStateInfo.value = connStateInfo.value?.apply {
            this.currentUsrConn = usrConn
            this.currentItem = item
            this.connType = ConnectionInfo.DICT_CONN
        }
        startLocalServer(usrConn, true)
    }

    internal fun performCloseSev(showResult: Boolean) {
        // With nothing recorded, the service is only stopped; no heartbeat or result handling
        // runs.
        if (connStateInfo.value?.currentItem == null && connStateInfo.value?.currentUsrConn == null) {
            cancelConnection()
            return
        }

        cancelConnection()
        if (!showResult) {
            // closeFromServer won't run, so the heartbeats stop here.
            stopHeartBeat()
        }

        if (showResult) {


            // The IP is captured now because both fields are cleared at the end of this method,
            // before the 600 ms task runs.
            var currentIp = connStateInfo.value?.currentUsrConn?.ip

            handler.postDelayed({
                closeFromServer(currentIp)
                postToResult(false)
            }, 600)

        }
        connStateInfo.value?.currentItem = null
        connStateInfo.value?.currentUsrConn = null
    }

    internal fun postToResult(connSuc: Boolean) {
        handler.postDelayed({
            goToResultPage(connSuc)
        }, 200)
    }

    fun goToResultPage(connResult: Boolean) {
        Logger.d("[AD] go to result")
        // The early return leaves goToResultPage itself, so no page opens for a missing or
        // destroyed activity.
        Core.getMainAty()?.also { aty ->
            if (aty.isDestroyed) return
            val title = if (connResult) R.string.rst_conn else R.string.rst_disconn
            val message = if (connResult) R.string.conn_tips else R.string.disconn_tips
            aty.openRstPage(aty.getString(title), aty.getString(message), connResult)
        }
    }

    fun handleForceUpdate(checker: VersionChecker?) {
        if (checker == null) return
        // Posts on key 3, the same key checkUpdate uses, but with isFore set to true.
        checker.isFore = true
        LiveDataEventBus.postValue(3, checker)
    }


    internal fun postHeartBear(type: Int) {
        // With no current host nothing is sent. Any exception from enqueue is caught and dropped.
        Core.currentProfile?.first?.host?.let {
            val request = Request.Builder().apply {
                this.get()
                this.url("https://" + it + "/live?package=" + Core.app.packageName + "&app_ver=" + Core.appVersionName + "&statue=" + type + "&dev=" + DensityUtil.deviceId())
            }.build()

            try {
                HttpClientHolder.httpClient().newCall(request).enqueue(HeartBeatCallback)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The 1-minute timer is stopped first, so no type-2 heartbeat follows the type-0 heartbeat
     * sent here.
     */
    internal fun closeFromServer(connServer: String?) {
        ssCountDownDisable?.dispose()
        ssCountDownDisable = null
        postHeartBear(0)
        postConnEvent(0, connServer, connStateInfo.value?.connType == ConnectionInfo.DICT_CONN, (System.currentTimeMillis() - startConnTime) / 1000)
        countDownDisable?.dispose()
        countDownDisable = null
    }

    internal fun cancelNotify() {
        try {
            Core.notification.cancel(SONIC_NOTIFY_ID)
            // An exception from cancel or unregister is swallowed; if it is thrown, notifyReceiver
            // keeps its value.
            Core.app.unregisterReceiver(notifyReceiver)
            notifyReceiver = null
        } catch (e : Exception){

        }
    }

    fun clear() {
        Core.notification.cancelAll()
        cancelConnection()
        cancelNotify()
    }

    fun cancelConnection() {
        // disconnect_success is logged on every call, whatever the prior state.
        Core.stopService()
        Analytics.logEvent("disconnect_success", null)
    }

    fun checkUpdate() {
        ApiService.checkVersion(HandleErrorCallBack<VersionChecker>({
            // Only versions that pass checkShow are posted, and they are marked as not forced.
            if (it.checkShow()) {
                it.isFore = false
                LiveDataEventBus.postValue(3, it)
            }
        }, VersionCheckFailureHandler, false))
    }

    fun loadNoticeFormServer(loadListen: (Boolean, List<NoticeItem>?) -> Unit) {
        // On failure the listener receives false and null.
        ApiService.loadNotices(HandleErrorCallBack<List<NoticeItem>>(NoticeLoadSuccessListener(loadListen), NoticeLoadFailureListener(loadListen), false))
    }

    fun requestOps(listener: (Boolean, Ops?) -> Unit) {
        ApiService.requestOps(HandleErrorCallBack<Ops>(OpsSuccessListener(listener), OpsFailureListener(listener), false))
    }

    private fun changeState(currentStatus: BaseService.State) {

        // Each state is posted only while value is non-null. Connected also looks up the host's
        // country for the Country_connected property.
        if (!this.silenceConn) {
            when (currentStatus) {
                BaseService.State.Idle -> {
                    if (connStateInfo.value != null) {
                        postConnStatus(ConnectionInfo.NO_CONNECTION)
                    }
                }
                BaseService.State.Connecting -> {
                    if (connStateInfo.value != null) {
                        postConnStatus(ConnectionInfo.CONNECTING)
                    }
                }
                BaseService.State.Connected -> {
                    if (connStateInfo.value != null) {
                        postConnStatus(ConnectionInfo.CONNECTED)
                        changeUserProperty(Core.currentProfile?.first?.host, "Country_connected") {
                            Analytics.setUserProperty("Country_connected", it)
                        }
                    }
                }
                BaseService.State.Stopped -> {
                    if (connStateInfo.value != null) {
                        postConnStatus(ConnectionInfo.NO_CONNECTION)
                        Analytics.setUserProperty("Servers_connected", "Not_connected")
                        Analytics.setUserProperty("Country_connected", App.currentActivity?.javaClass?.simpleName)
                    }
                }
                else -> {
                }
            }
        } else {
            if (currentStatus == BaseService.State.Connected) {
                this.silenceConn = false
            }
        }
        // Stored last, so getCurrentStatus still returns the previous state while the posts above
        // run.
        this.currentStatus = currentStatus
    }

    fun changeUserProperty(serverName : String ?,key : String, action: (String?) -> Unit) {
        Analytics.logEvent("connectsuc_domain_req")
        // Success and failure both call action, so the property is set in either case.
        ApiService.getServerCountry(serverName,HandleErrorCallBack<IPChecker>(CountryUserPropertySetter(key, action), FailureActionHandler(action)))
    }

    internal fun postConnStatus(status: Int) {
        // The notification is updated before the LiveData post.
        notifyView.updateState(status)
        updateNotify()
        connStateInfo.value?.apply {
            this.connectionStatus = status
            // The manager's connType overwrites the value's field on every post. After smartConn,
            // a later CONNECTED post replaces the SMART_CONN set by performSmartConn(result =
            // false) with FREE_CONN.
            this.connType = CoreServerManager.connType
        }?.also {
            // postValue is asynchronous and may be called from any thread. Posts made before the
            // main thread runs are merged, and observers see the object's latest fields.
            this.connStateInfo.postValue(it)
        }
    }

    fun changeConnMode(mode: Int) {
        connStateInfo.value?.apply {
            this.connMode = mode
        }?.also {
            // setValue, so only on the main thread. startLocalServer reads this mode to set
            // udpdns.
            connStateInfo.value = it
        }
    }

    fun getNotifyConnHandler(): (() -> Unit)? {
        return notifyConnHandler
    }

    fun setNotifyConnHandler(handler: (() -> Unit)?) {
        notifyConnHandler = handler
    }

    /**
     * The receiver is created once, but it is registered on every call. On Android 13 and above it
     * is registered as not exported.
     */
    fun openNotify(){
        if (notifyReceiver == null) {
            notifyReceiver = SnailNotificationReceiver()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Core.app.registerReceiver(notifyReceiver, IntentFilter("com.snail.receiver_notify"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            Core.app.registerReceiver(notifyReceiver, IntentFilter("com.snail.receiver_notify"))
        }
        updateNotify()
    }

    const val SONIC_NOTIFY_ID = 10086

    fun updateNotifyContent(content : String){
        notifyView.setSubtitle(content)
        updateNotify()
    }

    fun updateNotify(){
        // Does nothing while notifications are disabled in AppPrefs.
        if (AppPrefs.notifyEnabled) {
            manager.notify(SONIC_NOTIFY_ID, snailNotification)
        }
    }

    private fun updateNotify(view: SnailNotifyView, setter: (SnailNotifyView) -> Unit) {
        setter(view)
        updateNotify()
    }

    interface ServerConnListener {
        fun onServerIdle()
        fun onServerConning()
        fun onServerConned()
        fun onServerStop()
    }

    /**
     * Holds back needPost until at least MIN_TIME_DASH has passed since startTime. Example:
     * startTime 10_000 and endTime 10_800 give 800 ms elapsed, so the task is posted after 1200
     * ms; an endTime of 12_500 runs needPost at once on the setting thread.
     */
    class ConnStateDispatcher {

        var startTime = 0L

        // runs needPost no earlier than MIN_TIME_DASH after startTime
        var endTime = 0L
            set(value) {
                // The field is stored first so that dispatchDelay computes the remaining wait from
                // it. needPost must be set before endTime for the immediate path to run it.
                field = value
                if (isInterrupt) return
                if (endTime - startTime < MIN_TIME_DASH) {
                    dispatchDelay()
                } else {
                    needPost?.invoke()
                }
            }

        private var isInterrupt = false

        var needPost: (()-> Unit)? = null

        var task: Runnable = Runnable {
            // needPost is read when the task runs, not when it is posted.
            needPost?.invoke()
        }

        private fun dispatchDelay() {
            if (isInterrupt) return
            CoreServerManager.handler.postDelayed(task, MIN_TIME_DASH - (endTime - startTime))
        }

        fun interrupt() {
            // Sets the flag and removes any pending task, so an interrupted dispatcher never runs
            // needPost.
            isInterrupt = true
            CoreServerManager.handler.removeCallbacks(task)
        }
    }

    class SnailNotificationReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // The default is 0, so an intent without an action extra also triggers the
                // handler.
                if (it.getIntExtra("action",0) == 0){
                    CoreServerManager.getNotifyConnHandler()?.invoke()
                }
            }
        }
    }
}
