// Stand-in for the VPN engine's Core (com.github.shadowsocks), which no registry serves. It holds
// the application and the app's own members the code calls (main and top activity, version, request
// key, package info, WorkManager configuration), and a simulated VPN service: startService reports
// Connecting then Connected to every bound ShadowsocksConnection, stopService reports Stopping then
// Stopped. No tunnel is built.
package com.github.shadowsocks

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import androidx.work.Configuration
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.reflect.KClass

object Core {

    lateinit var app: Application
        private set

    val packageInfo: PackageInfo
        get() = app.packageManager.getPackageInfo(app.packageName, 0)

    val appVersionName: String
        get() = packageInfo.versionName ?: ""

    /**
     * The key the API requests are encoded with (sent as the `salt` header).
     */
    val publicRequestKey = "snail-public-request-key"

    val connectivity: ConnectivityManager
        get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val notification: NotificationManager
        get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private var mainActivity: WeakReference<Activity>? = null

    private var topActivity: WeakReference<Activity>? = null

    /**
     * The main screen; throws while none is set.
     */
    val mainAty: Activity
        @JvmName("requireMainAty") get() = getMainAty() ?: throw IllegalStateException("No main activity")

    fun getMainAty(): Activity? = mainActivity?.get()

    fun setMainAty(activity: Activity?) {
        mainActivity = activity?.let { WeakReference(it) }
    }

    val currentTopAty: Activity?
        get() = topActivity?.get()

    fun setCurrentTopAty(activity: Activity?) {
        topActivity = activity?.let { WeakReference(it) }
    }

    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        handler.removeCallbacksAndMessages(null)
        running = false
        state = BaseService.State.Idle
        selectedProfileId = 0L
    }

    fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * The stand-in service posts no notifications of its own, so it has no channels to update.
     */
    fun updateNotificationChannels() {
    }

    // ---- profiles ----

    private var selectedProfileId = 0L

    /**
     * The selected profile and its UDP fallback (none in the stand-in), or null when no profile is
     * selected.
     */
    val currentProfile: Pair<Profile, Profile?>?
        get() = ProfileManager.getProfile(selectedProfileId)?.let { Pair(it, null) }

    fun switchProfile(id: Long): Profile? {
        selectedProfileId = id
        return ProfileManager.getProfile(id)
    }

    // ---- simulated service ----

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val connections = CopyOnWriteArraySet<ShadowsocksConnection>()

    /**
     * The last state reported to the connections.
     */
    var state = BaseService.State.Idle
        private set

    /**
     * Set at once by startService/stopService; the reports follow on the main thread.
     */
    private var running = false

    private val service = object : IShadowsocksService {
        override val state: BaseService.State
            get() = this@Core.state
    }

    private val reportConnecting = Runnable { changeState(BaseService.State.Connecting) }
    private val reportConnected = Runnable { changeState(BaseService.State.Connected) }
    private val reportStopping = Runnable { changeState(BaseService.State.Stopping) }
    private val reportStopped = Runnable { changeState(BaseService.State.Stopped) }

    internal fun bind(connection: ShadowsocksConnection): IShadowsocksService {
        connections.add(connection)
        return service
    }

    /**
     * Starts the service with the selected profile; does nothing without one or while running.
     */
    fun startService() {
        if (running || currentProfile == null) return
        running = true
        handler.removeCallbacks(reportStopping)
        handler.removeCallbacks(reportStopped)
        handler.post(reportConnecting)
        handler.post(reportConnected)
    }

    /**
     * Stops the service; does nothing while it isn't running.
     */
    fun stopService() {
        if (!running) return
        running = false
        handler.removeCallbacks(reportConnecting)
        handler.removeCallbacks(reportConnected)
        handler.post(reportStopping)
        handler.post(reportStopped)
    }

    private fun changeState(state: BaseService.State) {
        this.state = state
        val profileName = currentProfile?.first?.name
        connections.forEach { it.callback?.stateChanged(state, profileName, null) }
    }
}
