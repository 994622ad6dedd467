package app.stats

import com.snail.main.model.CoreServerManager
import org.robolectric.RuntimeEnvironment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestEnv

/** The use events NetworkEventReporter POSTs to the stats server's /messure/. */
@RunWith(RobolectricTestRunner::class)
class StatsTest {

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
}

/**
 * A use event sent while the stats server is down is sent again: its own JVM, so that the
 * stand-in (the stats host that `stats.base.url` names) starts only after the first send failed.
 */
@RunWith(RobolectricTestRunner::class)
class StatsRetryTest {
    @Test
    fun aFailedUseEventIsSentAgain() {
        CoreServerManager.postConnEvent(1, "retried-target", false, 7L)
        TestEnv.runUntil(2_000) { false }

        // The retry (10 s later) finds the stats server up.
        TestEnv.serve()
        assertTrue(TestEnv.runUntil(20_000) { useEvents("retried-target").isNotEmpty() })
        assertEquals(7L, useEvents("retried-target").single().getJSONObject("details").getLong("use"))
    }
}

/** The "use" events the stats stand-in got with this target, as JSON objects. */
private fun useEvents(target: String): List<JSONObject> =
    TestEnv.server.received("/messure/").filter { it.method == "POST" }.flatMap { r ->
        val events = JSONArray(r.body)
        (0 until events.length()).map { events.getJSONObject(it) }
    }.filter { it.optString("evt") == "use" && it.getJSONObject("details").optString("target") == target }
