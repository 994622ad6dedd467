/*
 * Checks the local database through CoreDao's DAOs on Robolectric's SQLite. The helpers group and
 * item build rows whose fields derive from their ids, so each read-back value traces back to the
 * id it was built from. DatabaseTest writes through the DAOs and reads back through
 * GroupRepository, the path the server list uses, then checks what CoreDao.clearAll removes and
 * what it keeps. DatabaseMigrationTest writes a version 5 file with plain SQLiteDatabase before
 * CoreDao first opens it, so Room must migrate that file to version 7 and keep its rows.
 */
package com.snail.main.dao

import android.database.sqlite.SQLiteDatabase
import app.debug.PingEntity
import com.github.shadowsocks.Core
import com.snail.main.model.ADCounter
import com.snail.main.model.Group
import com.snail.main.model.GroupItem
import com.snail.main.model.GroupRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestEnv

/**
 * Passes 0 as the local id so that the database assigns one; group(7, "Japan") yields g_n_m "Japan
 * m" and icon "icon-7".
 */
private fun group(gId: Long, name: String, type: Int = 0) = Group(0, name, "$name m", gId, 1, "icon-$gId", type)

private fun item(nId: Long, gId: Long, ip: String, type: Int = 0) =
    GroupItem(0, "n$nId", nId, 1, "icon-$nId", "Server $nId", listOf(ip, "10.0.0.$nId"), gId, type, "US")

/** The local database: Room's CoreDao with the hand-written CoreDao_Impl and DAOs. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    @Test
    fun freshDatabaseRoundTripsGroupsItemsPingsOpenStatesAndCounters() {
        // Korea is type 1, and the free query below returns only Japan, so type-1 groups are left
        // out of that query.
        CoreDao.groupDao.saveAll(listOf(group(7, "Japan"), group(8, "Korea", type = 1)))
        CoreDao.groupItemDao.saveGroupItems(listOf(item(701, 7, "127.0.0.1"), item(702, 7, "127.0.0.2")))
        // Only 701 gets a ping, so 702 must format as "--".
        CoreDao.pingDao.saveAll(listOf(PingEntity("127.0.0.1", 35, 701)))
        // The open state is kept apart from the group row and is merged back when groups are read.
        GroupRepository.changeGroupOpenStatus(7, true)
        CoreDao.counterDao.saveCount(ADCounter(4, 3, ADCounter.SHOW_TYPE_SHOW))

        // Read back the way the server list reads them: groups, their servers, pings, open state.
        GroupRepository.getGroupsFromDao(GroupRepository.QUERY_TYPE_FREE)
        // getGroupsFromDao publishes to the groups LiveData asynchronously, hence the wait for the
        // list to be exactly [7].
        assertTrue(TestEnv.runUntil { GroupRepository.groups.value?.map { it.g_id } == listOf(7L) })
        val japan = GroupRepository.groups.value!!.single()
        assertEquals("Japan", japan.g_n)
        assertEquals("Japan m", japan.g_n_m)
        assertEquals("icon-7", japan.g_i)
        assertTrue(japan.open)
        // Sorted by n_id so the checks do not depend on query order.
        val servers = japan.network!!.sortedBy { it.n_id }
        assertEquals(listOf(701L, 702L), servers.map { it.n_id })
        // ip_list round-trips as a list with its order kept.
        assertEquals(listOf("127.0.0.1", "10.0.0.701"), servers[0].ip_list)
        assertEquals("US", servers[0].ctn)
        assertEquals("35ms", servers[0].formatPing)
        assertEquals("--", servers[1].formatPing)
        assertEquals("Server 702", CoreDao.groupItemDao.getGroupItemByID(702)!!.n_n_m)
        assertEquals(listOf("Korea"), CoreDao.groupDao.getGroupByType(1).map { it.g_n })

        assertEquals(3, CoreDao.counterDao.queryByType(4, ADCounter.SHOW_TYPE_SHOW)!!.count)
        // No click row exists yet for placement 4, so the query gives null and not a zero count.
        assertNull(CoreDao.counterDao.queryByType(4, ADCounter.SHOW_TYPE_CLICK))
        // A click row of the same placement is a row of its own: the show count stays.
        CoreDao.counterDao.saveCount(ADCounter(4, 1, ADCounter.SHOW_TYPE_CLICK))
        assertEquals(3, CoreDao.counterDao.queryByType(4, ADCounter.SHOW_TYPE_SHOW)!!.count)
        assertEquals(1, CoreDao.counterDao.queryByType(4, ADCounter.SHOW_TYPE_CLICK)!!.count)
    }

    @Test
    fun clearAllDropsGroupsAndServersButKeepsOpenStatesPingsAndCounters() {
        CoreDao.groupDao.saveAll(listOf(group(9, "France")))
        CoreDao.groupItemDao.saveGroupItem(item(901, 9, "127.0.0.1"))
        CoreDao.pingDao.update(PingEntity("127.0.0.1", 12, 901))
        GroupRepository.changeGroupOpenStatus(9, true)
        CoreDao.counterDao.saveCount(ADCounter(2, 5, ADCounter.SHOW_TYPE_SHOW))

        // Run after every kind of row has been written, so each one's survival can be checked.
        CoreDao.clearAll()

        // Groups and servers are gone, while the open state, the ping and the counter written
        // above survive.
        assertEquals(emptyList<Group>(), CoreDao.groupDao.getAllGroup())
        assertNull(CoreDao.groupItemDao.getGroupItemByID(901))
        assertEquals(true, CoreDao.groupOpenStateDao.query(9)!!.isOpen)
        assertEquals(12L, CoreDao.pingDao.findByNetworkId(901)!!.ping)
        assertEquals(5, CoreDao.counterDao.queryByType(2, ADCounter.SHOW_TYPE_SHOW)!!.count)
    }
}

/**
 * A database file left by an app at version 5 opens through the migrations with its rows kept.
 * A class of its own: each test class runs in a fresh JVM, so CoreDao's database is first built here.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationTest {

    /** Version 5 as the migrations build it: the v1 tables, notice (1→2), g_n_m/n_n_m (2→3), g_l/n_l (3→4), ad_counter (4→5). */
    private fun writeVersion5File() {
        // Written at the path of the database named "CoreDao", the file that CoreDao's database is
        // expected to open.
        val file = Core.app.getDatabasePath("CoreDao")
        // The databases directory may not exist yet in a fresh app, and openOrCreateDatabase does
        // not create parent directories.
        file.parentFile!!.mkdirs()
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        // Steps 507 to 516 repeat each migration's schema change in order, so the file matches
        // what an installed version 5 would hold.
        db.execSQL("CREATE TABLE `group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `g_n` TEXT, `g_id` INTEGER NOT NULL, `g_r` INTEGER NOT NULL, `g_i` TEXT)")
        db.execSQL("CREATE TABLE `group_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `n_n` TEXT, `n_id` INTEGER NOT NULL, `n_r` INTEGER NOT NULL, `n_i` TEXT, `ip_list` TEXT, `g_id` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE `g_state` (`g_id` INTEGER NOT NULL, `isOpen` INTEGER NOT NULL, PRIMARY KEY(`g_id`))")
        db.execSQL("CREATE TABLE `p_item` (`address` TEXT NOT NULL, `tms` INTEGER NOT NULL, `n_id` INTEGER NOT NULL, PRIMARY KEY(`n_id`))")
        db.execSQL("CREATE TABLE notice (c TEXT, ccn TEXT,car TEXT, id INTEGER NOT NULL,n_id INTEGER NOT NULL,hasShow INTEGER NOT NULL, PRIMARY KEY(n_id))")
        db.execSQL("ALTER TABLE `group` ADD g_n_m TEXT")
        db.execSQL("ALTER TABLE `group_item` ADD n_n_m TEXT")
        db.execSQL("ALTER TABLE `group` ADD g_l tinyint not null Default 0")
        db.execSQL("ALTER TABLE `group_item` ADD n_l tinyint not null default 0")
        db.execSQL("CREATE TABLE `ad_counter` (type INTEGER NOT NULL PRIMARY KEY default 0,count INTEGER NOT NULL default 0,showType INTEGER NOT NULL default 0)")

        // The seeded rows span every table, so that each DAO has a migrated row to read; ip_list
        // is stored as JSON array text.
        db.execSQL("INSERT INTO `group` (g_n, g_id, g_r, g_i, g_n_m, g_l) VALUES ('Spain', 5, 1, 'icon', 'Spain m', 0)")
        db.execSQL("INSERT INTO `group_item` (n_n, n_id, n_r, n_i, ip_list, g_id, n_n_m, n_l) VALUES ('es', 501, 1, 'icon', '[\"127.0.0.1\"]', 5, 'Madrid', 0)")
        db.execSQL("INSERT INTO `g_state` (g_id, isOpen) VALUES (5, 1)")
        db.execSQL("INSERT INTO `p_item` (address, tms, n_id) VALUES ('127.0.0.1', 42, 501)")
        db.execSQL("INSERT INTO `ad_counter` (type, count, showType) VALUES (1, 2, 1)")
        // Room reads this version to decide which migrations to run; without it the file would be
        // seen as version 0.
        db.version = 5
        // Closed before CoreDao opens the file, so that Room's helper is its only user.
        db.close()
    }

    @Test
    fun version5FileMigratesWithItsRowsKept() {
        writeVersion5File()

        // Reaching CoreDao.database opens the file for the first time in this JVM, which runs the
        // migrations up to version 7.
        assertEquals(7, CoreDao.database.openHelper.writableDatabase.version)
        val spain = CoreDao.groupDao.getAllGroup().single()
        assertEquals("Spain", spain.g_n)
        assertEquals("Spain m", spain.g_n_m)
        val madrid = CoreDao.groupItemDao.getGroupItemByID(501)!!
        assertEquals("Madrid", madrid.n_n_m)
        // The JSON text from version 5 is read back as a one-element list.
        assertEquals(listOf("127.0.0.1"), madrid.ip_list)
        assertEquals(5L, madrid.g_id)
        // ctn did not exist in version 5, so the migrated row has null there.
        assertNull(madrid.ctn)
        assertEquals(true, CoreDao.groupOpenStateDao.query(5)!!.isOpen)
        assertEquals(42L, CoreDao.pingDao.findByNetworkId(501)!!.ping)
        // The seeded counter row with showType 1 is read back under SHOW_TYPE_SHOW with its count
        // of 2.
        assertEquals(2, CoreDao.counterDao.queryByType(1, ADCounter.SHOW_TYPE_SHOW)!!.count)

        // The migrated file takes new rows, the new ctn column included.
        CoreDao.groupItemDao.saveGroupItem(madrid.copy(id = 0, n_id = 502, ctn = "ES"))
        // The copy gets id 0 for a new row and n_id 502, so it does not clash with Madrid, and its
        // ctn value is read back.
        assertEquals("ES", CoreDao.groupItemDao.getGroupItemByID(502)!!.ctn)
    }
}
