/*
 * Drives MainActivity under Robolectric through its home-screen views. Each test gets an activity
 * from TestEnv.launchMain, and the After hook passes it to TestEnv.closeMain. Tests that need
 * another starting state seed the database or AppPrefs and build a new MainActivity into
 * controller, so that main and the After hook follow the newer instance. Connection state lives in
 * CoreServerManager and outlasts any one activity, so connect and disconnect steps are awaited
 * with TestEnv.runUntil instead of being asserted at once.
 */
package com.snail.main

import android.view.ViewGroup
import android.widget.TextView
import app.debug.AppPrefs
import app.ui.dialog.NormalDialog
import com.snail.main.dao.CoreDao
import com.snail.main.model.CoreServerManager
import com.snail.main.model.GroupItem
import app.debug.PingEntity
import com.supervpn.proxy.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import testutil.TestEnv

/** The home screen: server card, connect button, mode bar, speed test. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Reassigned by tests that rebuild the activity; main is a getter, not a stored value, so it
     * always reads the current controller.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @Before
    fun launch() {
        controller = TestEnv.launchMain()
    }

    /** Leaves the shared connection manager idle for the next test. */
    @After
    fun disconnect() = TestEnv.closeMain(controller)

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * Returns the intent that main started for cls, or null; callers that need it use !!.
     */
    private fun awaitStarted(cls: Class<*>) = TestEnv.awaitStarted(main, cls)

    @Test
    fun showsTheFastestServerPlaceholderWhenNothingWasPicked() {
        // With nothing picked, the name row falls back to the fastest-server string, the ping row
        // is empty and the button reads as connect.
        assertEquals(main.getString(R.string.select_the_fast_server), text(R.id.main_vpn_name))
        assertEquals("", text(R.id.main_ping))
        assertEquals(main.getString(R.string.tb_connect), text(R.id.main_conn_btn))
    }

    @Test
    fun aPickedServerShowsItsNameAndStoredPing() {
        // The launched screen is torn down first so that the rebuilt one reads the seeded pick
        // during its own setup.
        controller.pause().stop().destroy()
        // Takes the first server of the first served group, so the expected name follows whatever
        // data TestEnv.server holds.
        val n = TestEnv.server.data().getAsJsonArray("groups")[0].asJsonObject
            .getAsJsonArray("network")[0].asJsonObject
        val id = n.get("n_id").asLong
        // As the server list leaves them: the server in Room, its ping measured, the pick stored.
        CoreDao.groupItemDao.saveGroupItem(GroupItem(0, n.get("n_n").asString, id, n.get("n_r").asInt,
            n.get("n_i").asString, n.get("n_n_m").asString, listOf(n.getAsJsonArray("ip_list")[0].asString),
            n.get("g_id").asLong, n.get("n_l").asInt, n.get("ctn").asString))
        // Stored under the server's n_id; a ping of 35 should be drawn as "35ms".
        CoreDao.pingDao.saveAll(listOf(PingEntity("127.0.0.1", 35L, id)))
        // Storing the n_id here is what marks the server as the last one picked.
        AppPrefs.lastConn = id
        try {
            // Assigned to controller so that the After hook closes this instance and not the
            // destroyed one.
            controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            assertEquals(n.get("n_n_m").asString, text(R.id.main_vpn_name))
            assertEquals("35ms", text(R.id.main_ping))
        } finally {
            // Restored in finally, so it is reset even if an assertion fails, because AppPrefs
            // outlives the activity and the test.
            AppPrefs.lastConn = -1L
        }
    }

    @Test
    fun speedTestOpensTheSpeedTestPageWithItsAd() {
        main.findViewById<android.view.View>(R.id.main_speed_test).performClick()
        val web = awaitStarted(com.snail.web.WebViewAty::class.java)!!
        // The loadAD extra defaults to false here, so a true result means the page was started
        // with it set.
        assertEquals(TBUrl.SPEED_TEST, web.getStringExtra("url"))
        assertTrue(web.getBooleanExtra("loadAD", false))
    }

    @Test
    fun modeButtonsKeepOneSelectedAndStoreIt() {
        main.findViewById<TextView>(R.id.chose_tcp).performClick()
        main.findViewById<TextView>(R.id.chose_udp).performClick()
        // Lets work posted by the two taps run before the bar is inspected.
        TestEnv.idle(100)

        val bar = main.findViewById<android.widget.LinearLayout>(R.id.main_ctl_bar)
        // Gathers every selected child of the bar; a list holding only chose_udp shows that
        // chose_tcp lost its selection.
        val selected = (0 until bar.childCount).map { bar.getChildAt(it) }.filter { it.isSelected }
        assertEquals(listOf(main.findViewById<TextView>(R.id.chose_udp)), selected)
        // The value 131 must reach both the stored preference and the live connection info.
        assertEquals(131, AppPrefs.lastConnMode)
        assertEquals(131, CoreServerManager.connStateInfo.value!!.connMode)
    }

    @Test
    fun modeChangeWhileConnectedAsksFirstThenDisconnects() {
        // Auto is chosen before connecting, so the later tap on chose_https is a change of mode.
        main.findViewById<TextView>(R.id.chose_auto).performClick()
        main.findViewById<TextView>(R.id.main_conn_btn).performClick()
        assertTrue(TestEnv.runUntil(20_000) { CoreServerManager.isConned() })
        // Gives post-connect UI work time to settle before the mode tap.
        TestEnv.idle(500)

        main.findViewById<TextView>(R.id.chose_https).performClick()
        // The cast yields null for any other dialog type, which assertNotNull then reports.
        val dialog = ShadowDialog.getLatestDialog() as? NormalDialog
        assertNotNull("no confirm dialog", dialog)
        assertTrue(dialog!!.isShowing)
        // It keeps its layout's 300dp width, so its text reads in lines.
        assertEquals((300 * main.resources.displayMetrics.density).toInt(),
            dialog.window!!.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).layoutParams.width)
        // Until the dialog is answered, the mode stays 128 and the connection stays up.
        assertEquals(128, AppPrefs.lastConnMode)
        assertTrue(CoreServerManager.isConned())

        dialog.findViewById<TextView>(R.id.normal_submit).performClick()
        // Confirming stores 132 and selects chose_https; the disconnect runs asynchronously, so
        // the wait needs both not connected and not disconnecting.
        assertEquals(132, AppPrefs.lastConnMode)
        assertTrue(main.findViewById<TextView>(R.id.chose_https).isSelected)
        assertTrue("not disconnected", TestEnv.runUntil(10_000) { !CoreServerManager.isConned() && !CoreServerManager.isDisConnting() })
    }

    @Test
    fun aScreenCreatedWhileConnectedKeepsTheConnectionWithoutAsking() {
        main.findViewById<TextView>(R.id.main_conn_btn).performClick()
        assertTrue(TestEnv.runUntil(20_000) { CoreServerManager.isConned() })
        TestEnv.idle(500)

        // As when the app is opened again while its VPN still runs.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Lets the new screen finish its start-up before dialogs are searched.
        TestEnv.idle(500)
        // Searches every shown dialog, not only the latest, so a prompt hidden under a later
        // dialog still fails the test.
        assertFalse("asked to disconnect for the mode in use",
            ShadowDialog.getShownDialogs().any { it is NormalDialog && it.isShowing })
        assertTrue(CoreServerManager.isConned())
    }
}
