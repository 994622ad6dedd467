package testutil

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.snail.main.MainActivity
import com.snail.main.model.CoreServerManager
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import stubs.server.StubServer
import java.time.Duration

/** One API stand-in server for the whole test JVM; the app is pointed at it before App starts. */
object TestEnv {
    /** The port comes from `api.base.url`, which the build points at this server before App starts. */
    val server: StubServer by lazy {
        StubServer.start(java.net.URI(System.getProperty("api.base.url", "http://127.0.0.1:0/")).port.coerceAtLeast(0))
    }

    /** Starts the server (if needed) and routes the app's API client to it. */
    fun serve(): StubServer = server.also { RetrofitUrlManager.getInstance().setGlobalDomain(it.baseUrl()) }

    /** Runs the main looper (and lets background threads work) until [done] or [timeoutMs]. */
    fun runUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        return done()
    }

    fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** The texts of the visible TextViews (buttons included) under an activity's window. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The texts of the visible TextViews (buttons included) under [root]. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** Every screen started since the last call (Robolectric keeps one list for the whole app). */
    fun started(activity: Activity): List<Intent> {
        val out = ArrayList<Intent>()
        while (true) out += nextStarted(activity) ?: return out
    }

    /** Runs the looper, taking the screens [activity] starts, until one is [cls]; null on time-out. */
    fun awaitStarted(activity: Activity, cls: Class<*>, timeoutMs: Long = 20_000): Intent? {
        var found: Intent? = null
        runUntil(timeoutMs) {
            while (found == null) {
                val next = shadowOf(activity).nextStartedActivity ?: break
                if (next.component?.className == cls.name) found = next
            }
            found != null
        }
        return found
    }

    /** The main screen with the stand-in serving and VPN consent already given. */
    fun launchMain(): ActivityController<MainActivity> {
        serve()
        ShadowVpnService.setPrepareResult(null)
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle(500) }
    }

    /** Leaves the shared connection manager idle for the next test, then closes the main screen. */
    fun closeMain(controller: ActivityController<MainActivity>) {
        runUntil(20_000) { !CoreServerManager.isConnting() }
        if (CoreServerManager.isConned()) CoreServerManager.closeServer(showResult = false)
        runUntil(10_000) { CoreServerManager.connStateInfo.value?.connectionStatus == 0 }
        controller.pause().stop().destroy()
    }
}
