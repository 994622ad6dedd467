package com.snail.main

import app.debug.PingEntity
import app.debug.PingStreamReader
import com.snail.main.dao.CoreDao
import com.snail.main.model.Group
import com.snail.main.model.GroupItem
import com.snail.main.model.GroupRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testutil.TestEnv

/** Ping: the system `ping` run by PingUtil, its output read by PingStreamReader. */
@RunWith(RobolectricTestRunner::class)
class PingTest {

    @Test
    fun streamReaderTakesTheAverageFromPingsSummaryLine() {
        val output = """
            PING 10.1.2.3 (10.1.2.3) 56(84) bytes of data.
            64 bytes from 10.1.2.3: icmp_seq=1 ttl=52 time=30.1 ms
            64 bytes from 10.1.2.3: icmp_seq=2 ttl=52 time=10.1 ms

            --- 10.1.2.3 ping statistics ---
            2 packets transmitted, 2 received, 0% packet loss, time 1001ms
            rtt min/avg/max/mdev = 10.123/25.456/30.100/2.000 ms
        """.trimIndent()
        val entity = PingEntity("10.1.2.3", networkId = 1)
        assertTrue(!entity.isValid())
        PingStreamReader(output.byteInputStream(), "OUTPUT:10.1.2.3", entity).readStream()
        assertEquals(25L, entity.ping)
        assertTrue(entity.isValid())
    }

    @Test
    fun aZeroPingKeepsTheStoredPingAndAnAddresslessServerStaysUnmeasured() {
        CoreDao.groupDao.saveAll(listOf(Group(0, "Local", "Local", 50, 1, "", 0)))
        CoreDao.groupItemDao.saveGroupItems(listOf(
            GroupItem(0, "lo", 5001, 1, "", "Loopback", listOf("127.0.0.1"), 50, 0, null),
            GroupItem(0, "none", 5002, 2, "", "No address", emptyList(), 50, 0, null)
        ))
        // A ping of an earlier round; loopback answers in under 1 ms, which reads as 0: no ping.
        CoreDao.pingDao.saveAll(listOf(PingEntity("127.0.0.1", 35, 5001)))
        val lastRound = GroupRepository.lastPingTime

        // The server list's load with a ping round, as after a refresh from the API.
        GroupRepository.getGroupsFromDao(GroupRepository.QUERY_TYPE_ALL, needRefreshPing = true)
        assertTrue("no ping round", TestEnv.runUntil(15_000) { GroupRepository.lastPingTime != lastRound })

        val loopback = CoreDao.pingDao.findByNetworkId(5001)!!
        assertTrue("stored ping ${loopback.ping}", loopback.ping in 1..99998)
        assertNull(CoreDao.pingDao.findByNetworkId(5002))
        assertTrue(TestEnv.runUntil { GroupRepository.groups.value?.single()?.network?.any { it.n_id == 5002L && it.ping == -1L } == true })
        assertEquals("--", GroupRepository.groups.value!!.single().network!!.first { it.n_id == 5002L }.formatPing)
    }

    @Test
    fun aPingRoundOfTheFreeGroupsPingsEveryGroupsServers() {
        CoreDao.groupDao.saveAll(listOf(Group(0, "Local", "Local", 60, 1, "", 0)))
        CoreDao.groupItemDao.saveGroupItems(listOf(GroupItem(0, "lo", 6001, 1, "", "Loopback", listOf("127.0.0.1"), 60, 0, null)))
        val lastRound = GroupRepository.lastPingTime

        GroupRepository.getGroupsFromDao(GroupRepository.QUERY_TYPE_FREE, needRefreshPing = true)
        assertTrue("no ping round", TestEnv.runUntil(15_000) { GroupRepository.lastPingTime != lastRound })
        // The round's results, as the repository logs them, hold the loopback server.
        assertTrue(ShadowLog.getLogsForTag("TEST").any { "nid:6001" in it.msg })
        // The database lasts for the other test, which wants its group alone.
        CoreDao.clearAll()
    }
}
