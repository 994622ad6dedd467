/*
 * Tests the server list as reached from MainActivity. openServerList taps main_select_btn, builds
 * ServerListAty from the intent that tap started, and waits until both the group adapter and the
 * drawn text match the groups TestEnv.server serves. pickFirstServerOf then taps a group row,
 * waits for the list to switch to ServerAdapter and taps its first server, which finishes the list
 * and hands the pick to the main screen for connecting. Recorded requests are cleared in launch,
 * so request counts and connect lists in each test start after the main screen has loaded.
 */
package com.snail.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.debug.AppPrefs
import app.main.events.LiveDataEventBus
import app.main.events.conn.ConnectionChange
import com.snail.main.dao.CoreDao
import com.snail.main.model.CoreServerManager
import com.snail.main.model.GroupItem
import com.supervpn.proxy.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import testutil.TestEnv

/** The server list: main_select_btn → ServerListAty, groups from the API kept in Room, picking a server. */
@RunWith(RobolectricTestRunner::class)
class ServerListTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @Before
    fun launch() {
        controller = TestEnv.launchMain()
        // Clears the requests made while the main screen was loading, so counts such as the single
        // groups request cover only the test body.
        TestEnv.server.clearReceived()
    }

    @After
    fun disconnect() = TestEnv.closeMain(controller)

    /** Group name -> the servers (n_id) the stand-in API serves in it. */
    private fun servedGroups(): Map<String, List<Long>> =
        TestEnv.server.data().getAsJsonArray("groups").associate { g ->
            g.asJsonObject.get("g_n").asString to
                g.asJsonObject.getAsJsonArray("network").map { it.asJsonObject.get("n_id").asLong }
        }

    /** Taps the main screen's server button and opens the screen it starts, once its refresh is done. */
    private fun openServerList(): ServerListAty {
        main.findViewById<View>(R.id.main_select_btn).performClick()
        // Waits up to 5 s; a null intent means the tap started nothing.
        val intent = TestEnv.awaitStarted(main, ServerListAty::class.java, 5_000)
        assertNotNull("main_select_btn started no ServerListAty", intent)
        // Robolectric does not launch the started activity itself, so it is built from the same
        // intent to receive the same extras.
        val list = Robolectric.buildActivity(ServerListAty::class.java, intent).setup().get()
        val names = servedGroups().keys
        assertTrue("groups not shown: ${TestEnv.texts(list)}", TestEnv.runUntil(15_000) {
            // drop(1) skips the fastest-server tile at position 0; the names are compared as sets,
            // so group order is not checked, only that the adapter and the drawn text both hold
            // every served group.
            list.groupAdapter.datas.drop(1).map { it.g_n }.toSet() == names && TestEnv.texts(list).containsAll(names)
        })
        return list
    }

    private fun tapRow(list: ServerListAty, position: Int) {
        val rv = list.findViewById<RecyclerView>(R.id.sevlist_content_list)
        var holder: RecyclerView.ViewHolder? = null
        // Polls because a holder exists only after the RecyclerView has laid out that position.
        assertTrue(TestEnv.runUntil(5_000) { holder = rv.findViewHolderForAdapterPosition(position); holder != null })
        // performClick returns true only when the row has a click listener, so this also checks
        // that the row is tappable.
        assertTrue(holder!!.itemView.performClick())
    }

    @Test
    fun opensWithTheGroupsFromTheApiStoredInTheDatabase() {
        val list = openServerList()
        val served = servedGroups()

        // The names stored in Room must match the served names exactly, with no extra or missing
        // group.
        assertEquals(served.keys, CoreDao.groupDao.getAllGroup().map { it.g_n }.toSet())
        for ((name, ids) in served) {
            // Each served server must be stored under the g_id that the database gave its group.
            val gId = CoreDao.groupDao.getAllGroup().first { it.g_n == name }.g_id
            for (id in ids) assertEquals("server $id", gId, CoreDao.groupItemDao.getGroupItemByID(id)!!.g_id)
        }
        // The fastest-server tile comes first; the refresh's progress dialog has closed.
        assertEquals(-1L, list.groupAdapter.datas[0].id)
        assertTrue(TestEnv.texts(list).contains(list.getString(R.string.select_the_fast_server)))
        // A null dialog makes this comparison false, so the wait ends only once the dialog exists
        // and is hidden.
        assertTrue(TestEnv.runUntil(5_000) { list.progressDialog?.isShowing == false })
        // Exactly one groups request shows that opening the list fetched once.
        assertEquals(1, TestEnv.server.received("/api/v1/groups/").size)
    }

    /** Opens the server list, taps [group], then the first server in it; the item tapped. */
    private fun pickFirstServerOf(group: String): GroupItem {
        val list = openServerList()
        // indexOfFirst gives -1 for an absent group; tapRow would then find no holder and fail
        // after its 5 s wait.
        tapRow(list, list.groupAdapter.datas.indexOfFirst { it.g_n == group })
        val rv = list.findViewById<RecyclerView>(R.id.sevlist_content_list)
        // Tapping a group swaps the list's adapter; the first server can be read only after that
        // swap.
        assertTrue(TestEnv.runUntil(5_000) { rv.adapter is ServerListAty.ServerAdapter })
        @Suppress("UNCHECKED_CAST")
        val item: GroupItem = (rv.adapter as ServerListAty.ServerAdapter).datas[0]
        assertTrue(TestEnv.runUntil(5_000) { TestEnv.texts(list).contains(item.n_n_m) })
        tapRow(list, 0)
        // Picking a server closes the list.
        assertTrue(list.isFinishing)
        return item
    }

    private fun status() = CoreServerManager.connStateInfo.value?.connectionStatus

    /** The nodes the app asked the stand-in to connect to, with the code each was answered. */
    private fun connectRequests() = TestEnv.server.received("/api/v1/servers/connect/")
        .map { it.json().asJsonObject.get("n_id").asLong to it.code }

    @Test
    fun tappingAServerSendsItToTheMainScreenWhichConnectsToIt() {
        val item = pickFirstServerOf("Germany")
        assertEquals(201L, item.n_id)
        // The pick reaches the main screen as a ConnectionChange on bus key 0, with type 257 and
        // the tapped item.
        val sent = LiveDataEventBus.getLiveData(0).value as ConnectionChange
        assertEquals(257, sent.connType())
        assertEquals(201L, sent.groupItem()!!.n_id)

        assertTrue("status ${status()}", TestEnv.runUntil(30_000) { status() == 2 })
        val info = CoreServerManager.connStateInfo.value!!
        assertEquals(257, info.connType)
        assertEquals(201L, info.currentItem!!.n_id)
        assertEquals(201L, info.currentUsrConn!!.network_id)
        assertEquals(201L, AppPrefs.lastConn)
        assertEquals("DE Free 1", main.findViewById<TextView>(R.id.main_vpn_name).text.toString())
        // One connect request per pick, each answered with code 0.
        assertEquals(listOf(201L to 0), connectRequests())

        // Picking another server while connected switches to it.
        assertEquals(101L, pickFirstServerOf("United States").n_id)
        // Status alone could still be 2 from the first server, so the wait also requires the
        // current item to be 101.
        assertTrue("status ${status()}", TestEnv.runUntil(30_000) {
            status() == 2 && CoreServerManager.connStateInfo.value!!.currentItem!!.n_id == 101L
        })
        assertEquals(listOf(201L to 0, 101L to 0), connectRequests())
        assertEquals("US Free 1", main.findViewById<TextView>(R.id.main_vpn_name).text.toString())
    }

    @Test
    fun aVipServerIsRefusedToAnUnpaidUser() {
        assertEquals(301L, pickFirstServerOf("Japan").n_id)
        // Requiring a recorded request keeps the wait from ending on a status of 0 seen before the
        // connect is sent.
        assertTrue(TestEnv.runUntil(30_000) { connectRequests().isNotEmpty() && status() == 0 })
        // The request for 301 is answered with 20008, and the status comes back to 0.
        assertEquals(listOf(301L to 20008), connectRequests())
        assertEquals(main.getString(R.string.conn_failed), ShadowToast.getTextOfLatestToast())
    }
}
