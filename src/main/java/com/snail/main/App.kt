/*
 * Sets up the application: analytics, Core, logging, WebView data directories and HTTP run in
 * every process, while activity tracking and manager loading run only in the main process. An
 * inner tracker counts started activities and records when the count reaches zero, so a return
 * after more than the background threshold schedules AppResumeConsumer. The companion holds
 * process-wide state: the resumed activity, set by the tracker, and the open country, set by
 * CountryOpenCallback, which initManagers hands to CoreServerManager.
 */
package com.snail.main

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import app.main.debug.AppLogAdapter
import app.debug.AppPrefs
import app.debug.DelayTimer
import app.main.events.AppResumeConsumer
import app.main.events.DomainManager
import app.main.events.ManagerRegistry
import app.main.network.http.HttpManager
import app.stats.Analytics
import app.stats.FirebaseEventUploader
import com.adjust.sdk.Adjust
import com.github.shadowsocks.Core
import com.snail.main.model.CoreServerManager
import com.snail.net.http.entity.HttpConfig
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration as WorkConfiguration
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

class App : Application(), WorkConfiguration.Provider {

    companion object AppCompanion {

        /**
         * 当前处于前台的 Activity
         */
        internal var currentActivity: Activity? = null
            /**
             * Writes from outside go through setCurrentActivity, which the tracker calls in
             * onActivityResumed.
             */
            private set

        private var openCountry: String? = null

        internal fun setCurrentActivity(activity: Activity?) {
            currentActivity = activity
        }

        internal fun setOpenCountry(country: String?) {
            openCountry = country
        }

        fun getOpenCountry(): String? {
            return openCountry
        }
    }

    private val core = Core
    private val mainProcessName = "com.supervpn.proxy.android"
    private val initTasks: ManagerRegistry = ManagerRegistry()

    /**
     * App 切到后台触发 Tracker 的最小时间
     */
    private val backgroundThresholdMs = 2 * 1000

    private var activityCount = 0


    override fun getWorkManagerConfiguration(): WorkConfiguration {
        return core.getWorkManagerConfiguration()
    }

    /**
     * On pre-P devices this returns an empty string when no running process matches this pid,
     * which makes onCreate skip main-process setup.
     */
    internal fun getCurrentProcessName(context: Context): String {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return getProcessName()
        }
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.runningAppProcesses.forEach {
            if (it.pid == android.os.Process.myPid()) {
                Logger.d("currentProcessName ${it.processName}")
                return it.processName
            }
        }
        return ""

    }


    internal fun getActivityCount(): Int {
        return activityCount
    }


    override fun onCreate() {
        super.onCreate()

        Analytics.setUploader(FirebaseEventUploader(this))

        Core.init(this, MainActivity::class)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initLoggers()

        setWebViewDataSuffix()
        initHttp()

        // Application.onCreate runs in every process of the app, so manager setup and activity
        // tracking are limited to the process whose name matches mainProcessName.
        if (getCurrentProcessName(this) == mainProcessName) {
            registerActivityLifecycleCallbacks(ActivityTracker())
            initManagers()
            onAppStart()
        }
    }

    fun onAppStart() {}

    private inner class ActivityTracker : ActivityLifecycleCallbacks {
        /**
         * -1 means no background period is pending; it keeps the first launch, where the count
         * also starts at 0, from counting as a return.
         */
        private var stoppedAt = -1L

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        @SuppressLint("CheckResult")
        override fun onActivityStarted(activity: Activity) {
            // Example: the last activity stopped at 10,000 ms and one starts at 13,500 ms; 3,500
            // exceeds 2,000, so with no ad window and no connect or disconnect in progress,
            // AppResumeConsumer runs after 200 ms.
            if (activityCount == 0 && stoppedAt != -1L) {
                if (!AdManager.hasADWindow
                        && System.currentTimeMillis() - stoppedAt > backgroundThresholdMs
                        && !CoreServerManager.isConnting()
                        && !CoreServerManager.isDisConnting()
                ) {
                    DelayTimer.delayedTrigger(200L)
                            .subscribe(AppResumeConsumer)
                }


                // Reset whether or not the trigger fired, so each background period is judged
                // once.
                stoppedAt = -1
            }
            activityCount = activityCount + 1
        }

        override fun onActivityResumed(activity: Activity) {
            setCurrentActivity(activity)
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {
            activityCount = activityCount - 1
            // Only the last stop starts a background period; when switching activities the new one
            // starts before the old one stops, keeping the count above zero.
            if (activityCount == 0) {
                stoppedAt = System.currentTimeMillis()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // do nothing
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // do nothing
        }
    }

    fun initManagers() {
        CoreServerManager.changeUserProperty(null, "Country_open", CountryOpenCallback)
        Logger.d("初始化Manager")
        CoreServerManager.initServer(this)
        // All four managers are registered before the single loadAll call.
        initTasks.run {
            register(AppPrefs)
            register(AdManager)
            register(DomainManager)
            register(CoreServerManager)
            loadAll()

        }
    }

    private fun setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            // From Android P on, processes cannot share one WebView data directory, so each
            // process other than the main one gets its own suffix, which must be set before any
            // WebView is used there.
            if (mainProcessName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    private fun initLoggers() {
        Logger.addLogAdapter(AndroidLogAdapter())
        Logger.addLogAdapter(AppLogAdapter())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Core.updateNotificationChannels()
    }

    private fun initHttp() {
        HttpManager.init(this, HttpConfig)
    }
}
