package app.stats

import com.snail.main.model.CoreServerManager
import org.robolectric.RuntimeEnvironment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import testutil.TestEnv
import java.net.ServerSocket

/** J17: the use events NetworkEventReporter POSTs to the stats server's /messure/. */
@RunWith(RobolectricTestRunner::class)
class StatsTest {

    @After
    fun restoreHosts() {
        NetworkEventReporter.HOSTS = listOf(TestEnv.server.baseUrl().trimEnd('/'))
    }

    /** The "use" events the server got with this target, as JSON objects. */
    private fun useEvents(target: String): List<JSONObject> =
        TestEnv.server.received("/messure/").filter { it.method == "POST" }.flatMap { r ->
            val events = JSONArray(r.body)
            (0 until events.length()).map { events.getJSONObject(it) }
        }.filter { it.optString("evt") == "use" && it.getJSONObject("details").optString("target") == target }

    @Test
    fun useEventJsonReachesTheStatsServer() {
        TestEnv.serve()
        // As the connect flow reports a smart connect and a chosen server's end.
        CoreServerManager.postConnEvent(1, "smart-target", false, 0L)
        CoreServerManager.postConnEvent(0, "chosen-target", true, 42L)
        assertTrue(TestEnv.runUntil { useEvents("smart-target").isNotEmpty() && useEvents("chosen-target").isNotEmpty() })

        val smart = useEvents("smart-target").single()
        assertEquals(RuntimeEnvironment.getApplication().packageName, smart.getString("bundle"))
        val details = smart.getJSONObject("details")
        assertEquals(1, details.getInt("ok"))
        assertEquals("smart", details.getString("conn"))
        assertEquals(0L, details.getLong("use"))

        val chosen = useEvents("chosen-target").single().getJSONObject("details")
        assertEquals(0, chosen.getInt("ok"))
        assertEquals("choice", chosen.getString("conn"))
        assertEquals(42L, chosen.getLong("use"))
    }

    @Test
    fun aFailedUseEventIsSentAgain() {
        val server: StubServer = TestEnv.serve()
        // A closed port on this machine: the send there fails at once.
        val deadPort = ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        NetworkEventReporter.HOSTS = listOf("http://127.0.0.1:$deadPort", "http://127.0.0.1:$deadPort")
        CoreServerManager.postConnEvent(1, "retried-target", false, 7L)
        TestEnv.runUntil(2_000) { false }
        assertTrue(useEvents("retried-target").isEmpty())

        // The retry (10 s later) takes the hosts in turn again, now the stats server.
        NetworkEventReporter.HOSTS = listOf(server.baseUrl().trimEnd('/'))
        assertTrue(TestEnv.runUntil(20_000) { useEvents("retried-target").isNotEmpty() })
        assertEquals(7L, useEvents("retried-target").single().getJSONObject("details").getLong("use"))
    }
}
