package com.snail.main.model

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.network.HttpClientHolder
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.snail.main.AdManager
import com.snail.main.MainActivity
import com.snail.main.RstPage
import com.snail.main.dao.CoreDao
import com.supervpn.proxy.android.R
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import testutil.TestEnv

private fun info() = CoreServerManager.connStateInfo.value!!

private fun status() = info().connectionStatus

private fun launchMain(): MainActivity {
    TestEnv.serve()
    // CoreServerManager and the database outlive each test's App: start every test idle, no ad shown.
    CoreServerManager.connStateInfo.value = ConnectionInfo()
    CoreDao.counterDao.clearAll()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    TestEnv.runUntil(1_000) { false }
    TestEnv.server.clearReceived()
    return main
}

/**
 * The user's answer to the system VPN consent screen, if MainActivity asked for it (Robolectric's
 * VpnService.prepare asks until told otherwise): granted, the way the system replies.
 */
private fun grantVpnIfAsked(main: MainActivity) {
    val asked = shadowOf(main).nextStartedActivityForResult ?: return
    ShadowVpnService.setPrepareResult(null)
    shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null)
}

private fun tapConnect(main: MainActivity) {
    assertTrue(main.findViewById<View>(R.id.main_conn_btn).performClick())
    grantVpnIfAsked(main)
}

private fun awaitConnected() =
    assertTrue("status after connect: ${status()}", TestEnv.runUntil(30_000) { status() == 2 })

/**
 * Connect / disconnect with the result pages they open and the heartbeat, driven
 * the way the app does: MainActivity's connect button against the API stand-in and the VPN engine
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    /** The ids of the servers the stand-in hands out for a smart connect (free: n_l 0). */
    private fun freeServerIds(): Set<Long> {
        val ids = HashSet<Long>()
        TestEnv.server.data().getAsJsonArray("groups").forEach { g ->
            g.asJsonObject.getAsJsonArray("network")?.forEach { n ->
                val o = n.asJsonObject
                if (!o.has("n_l") || o.get("n_l").asInt == 0) ids += o.get("n_id").asLong
            }
        }
        return ids
    }

    @Test
    fun smartConnectThenDisconnectOpensResultPage() {
        val main = launchMain()
        fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
        // The system asks for VPN consent first; nothing connects before the user allows it.
        assertTrue(main.findViewById<View>(R.id.main_conn_btn).performClick())
        assertNotNull("no VPN consent asked", shadowOf(main).peekNextStartedActivityForResult())
        assertEquals(0, status())
        grantVpnIfAsked(main)
        assertEquals(1, status())
        assertTrue("no connecting text",
            TestEnv.runUntil(5_000) { text(R.id.main_conn_btn).startsWith(main.getString(R.string.tb_connecting)) })
        awaitConnected()

        assertEquals(1, TestEnv.server.received("/api/v1/servers/smart/").size)
        assertEquals(BaseService.State.Connected, Core.state)
        val conn = info().currentUsrConn!!
        val item = info().currentItem!!
        assertEquals(conn.network_id, item.n_id)
        assertTrue("${conn.network_id} not a free server", conn.network_id in freeServerIds())
        assertEquals(conn.ip, Core.currentProfile!!.first.host)
        assertEquals(main.getString(R.string.connected), text(R.id.main_conn_btn))
        assertTrue("server shown: ${text(R.id.main_vpn_name)}",
            TestEnv.runUntil(2_000) { text(R.id.main_vpn_name) == item.n_n_m })
        // The connect ad closes once it has been up a while; the connected result page follows.
        var connRst: Intent? = null
        assertTrue(TestEnv.runUntil(10_000) {
            connRst = connRst ?: TestEnv.started(main).firstOrNull { it.component?.className == RstPage::class.java.name }
            connRst != null
        })
        assertEquals(true, connRst!!.getBooleanExtra("isConn", false))
        val connPage = Robolectric.buildActivity(RstPage::class.java, connRst).setup().get()
        fun RstPage.text(id: Int) = findViewById<TextView>(id).text.toString()
        assertEquals(main.getString(R.string.rst_conn), connPage.text(R.id.rst_title))
        assertEquals(main.getString(R.string.conn_tips), connPage.text(R.id.rst_subtitle))
        assertEquals(conn.ctn, connPage.text(R.id.rst_ip_name))
        assertEquals("IP: ${conn.ip}", connPage.text(R.id.rst_ip))

        // Disconnecting shows the disconnect ad first; once it is closed, one result page follows.
        TestEnv.runUntil(1_000) { false }
        TestEnv.started(main)
        tapConnect(main)
        assertEquals(3, status())
        assertTrue(TestEnv.runUntil(10_000) { status() == 0 })
        TestEnv.runUntil(3_000) { false }
        assertEquals(1, CoreDao.counterDao.queryByType(AdManager.AD_TYPE_DISCONN, 1)?.count)
        assertEquals(BaseService.State.Stopped, Core.state)
        val rst = TestEnv.started(main).filter { it.component?.className == RstPage::class.java.name }.single()
        assertEquals(false, rst.getBooleanExtra("isConn", true))
        // Disconnecting from the smart choice brings the fastest-server placeholder back.
        assertEquals(main.getString(R.string.tb_connect), text(R.id.main_conn_btn))
        assertEquals(main.getString(R.string.select_the_fast_server), text(R.id.main_vpn_name))
        // The logo's button is back at rest, not spinning.
        val logoButton = main.findViewById<View>(R.id.state_btn)
        assertEquals(0f, logoButton.translationY, 1f)
        assertEquals(0f, logoButton.rotation, 0f)
        val page = Robolectric.buildActivity(RstPage::class.java, rst).setup().get()
        assertEquals(main.getString(R.string.rst_disconn), page.text(R.id.rst_title))
        assertEquals(main.getString(R.string.disconn_tips), page.text(R.id.rst_subtitle))
        page.findViewById<View>(R.id.rst_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun disconnectWithNoAdLeftStillOpensOneResultPage() {
        val main = launchMain()
        tapConnect(main)
        awaitConnected()
        TestEnv.runUntil(3_000) { false }
        // Today's disconnect-ad shows are used up.
        CoreDao.counterDao.saveCount(ADCounter(AdManager.AD_TYPE_DISCONN, 999, 1))
        TestEnv.started(main)

        tapConnect(main)
        assertTrue(TestEnv.runUntil(10_000) { status() == 0 })
        TestEnv.runUntil(3_000) { false }
        assertEquals(BaseService.State.Stopped, Core.state)
        assertEquals(listOf(false), TestEnv.started(main)
            .filter { it.component?.className == RstPage::class.java.name }.map { it.getBooleanExtra("isConn", true) })
    }

    @Test
    fun interruptWhileConnectingStopsTheEngine() {
        val main = launchMain()
        tapConnect(main)
        // Run the main looper one task at a time until the engine reports Connecting, so the tap
        // lands after the service was started but before it reports Connected.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 30_000
        while (Core.state != BaseService.State.Connecting && System.currentTimeMillis() < end) {
            if (!looper.isIdle) looper.runOneTask() else Thread.sleep(10)
        }
        assertEquals(BaseService.State.Connecting, Core.state)
        assertEquals(1, status())

        tapConnect(main)
        assertEquals(0, status())
        assertTrue(TestEnv.runUntil(5_000) { Core.state == BaseService.State.Stopped })
        TestEnv.runUntil(2_000) { false }
        assertEquals(0, status())
        assertEquals(BaseService.State.Stopped, Core.state)
        assertEquals(main.getString(R.string.tb_connect), main.findViewById<TextView>(R.id.main_conn_btn).text.toString())
    }

    /**
     * The heartbeat GET goes to https://<node>/live; the stand-in's nodes are 127.0.0.1 but it
     * speaks plain HTTP on its own port, so the test's client sends those GETs there instead.
     */
    private fun routeHeartbeatsToStandIn() {
        val base = HttpUrl.get(TestEnv.server.baseUrl())
        val field = HttpClientHolder::class.java.getDeclaredField("client\$delegate").apply { isAccessible = true }
        val lazy = field.get(null)
        val routed: OkHttpClient = HttpClientHolder.httpClient().newBuilder().addInterceptor { chain ->
            val url = chain.request().url()
            if (url.host() == "127.0.0.1" && url.encodedPath() == "/live") {
                chain.proceed(chain.request().newBuilder().url(url.newBuilder().scheme("http").port(base.port()).build()).build())
            } else chain.proceed(chain.request())
        }.build()
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, routed)
    }

    @Test
    fun heartbeatWhileConnectedAndOnDisconnect() {
        val main = launchMain()
        routeHeartbeatsToStandIn()
        tapConnect(main)
        awaitConnected()
        assertTrue(TestEnv.runUntil(10_000) { TestEnv.server.received("/live").isNotEmpty() })
        val beats = TestEnv.server.received("/live")
        assertEquals(1, beats.size)
        val beat = beats[0]
        assertEquals("GET", beat.method)
        assertEquals("2", beat.query["statue"])
        assertEquals(Core.app.packageName, beat.query["package"])
        assertEquals(Core.appVersionName, beat.query["app_ver"])
        assertTrue(beat.query.containsKey("dev"))
        // The beat's reply is closed, so its connection goes back to the pool.
        val pool = HttpClientHolder.httpClient().connectionPool()
        assertTrue("heartbeat reply left open", TestEnv.runUntil(5_000) { pool.idleConnectionCount() == pool.connectionCount() })
        TestEnv.runUntil(3_000) { false }

        tapConnect(main)
        assertTrue(TestEnv.runUntil(10_000) { TestEnv.server.received("/live").any { it.query["statue"] == "0" } })
        assertEquals(0, status())
    }
}

/**
 * The status-bar notification: its own JVM, since the notification is built once per
 * process against the App of the time.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectNotifyTest {

    private val manager get() = Core.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The notification's view, as the status bar would draw it. */
    private fun notifyView(): View {
        val n = shadowOf(manager).getNotification(CoreServerManager.SONIC_NOTIFY_ID)
        assertNotNull("no notification posted", n)
        return n.contentView.apply(Core.app, FrameLayout(Core.app))
    }

    private fun buttonText() = notifyView().findViewById<TextView>(R.id.snail_notify_btn).text.toString()

    private fun clickButton(main: MainActivity) {
        notifyView().findViewById<View>(R.id.snail_notify_btn).performClick()
        TestEnv.runUntil(500) { false }
        grantVpnIfAsked(main)
    }

    @Test
    fun notificationShowsStateAndItsButtonToggles() {
        val main = launchMain()
        assertNotNull(manager.getNotificationChannel("sonic-custom"))
        assertEquals(main.getString(R.string.public_disconnected), buttonText())

        clickButton(main)
        awaitConnected()
        assertEquals(main.getString(R.string.connected), buttonText())
        TestEnv.runUntil(3_000) { false }

        clickButton(main)
        assertTrue(TestEnv.runUntil(10_000) { status() == 0 && Core.state == BaseService.State.Stopped })
        assertEquals(main.getString(R.string.public_disconnected), buttonText())
    }
}
