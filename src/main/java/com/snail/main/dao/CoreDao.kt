/*
 * Room database for groups, group items, open states, ping results, notices and ad counters, with
 * its DAOs reached through the companion object. Every DAO getter and clearAll read `database`,
 * which builds the single instance through a lazy on first use. Queries may run on the main
 * thread, and Room's query work goes to QueryExecutor.
 */
package com.snail.main.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.debug.PingEntity
import app.main.events.executor.QueryExecutor
import com.github.shadowsocks.Core
import com.snail.main.model.ADCounter
import com.snail.main.model.Group
import com.snail.main.model.GroupItem
import com.snail.main.model.GroupOpenState
import com.snail.main.model.NoticeItem

/**
 * Version 7 must match the newest Migration in the builder. Upgrades without a matching path
 * throw; only downgrades wipe the data.
 */
@Database(
    entities = [Group::class, GroupItem::class, GroupOpenState::class, PingEntity::class, NoticeItem::class, ADCounter::class], version = 7
)
abstract class CoreDao : RoomDatabase() {
    abstract val groupOpenStateDao: GroupOpenState.Dao
    abstract val groupDao: Group.GroupDao
    abstract val groupItemDao: GroupItem.GroupItemDao
    abstract val pingDao: PingEntity.PingEntityDao

    abstract val counterDao: ADCounter.CounterDao

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so threads racing on first access still share one
         * database instance.
         */
        private val databaseLazy = lazy {
            // Migrations chain 1→7. A device on version 3 runs 3→4, 4→5, 5→6 and 6→7 in order.
            Room
                .databaseBuilder(Core.app, CoreDao::class.java, "CoreDao")
                .allowMainThreadQueries()
                .setQueryExecutor(QueryExecutor)
                .addMigrations(migration1To2)
                .addMigrations(migration2To3, migration3To4, migration4To5, migration5To6, migration6To7)
                .fallbackToDestructiveMigrationOnDowngrade()
                .build()
        }


        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column set and the n_id primary key must match NoticeItem's entity, because
                // Room checks the migrated schema against the entities and throws on any
                // difference.
                database.execSQL("CREATE TABLE notice (c TEXT, ccn TEXT,car TEXT, id INTEGER NOT NULL,n_id INTEGER NOT NULL,hasShow INTEGER NOT NULL, PRIMARY KEY(n_id))")
            }
        }
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Backticks are needed because group is an SQL keyword; the new nullable TEXT
                // columns are NULL on existing rows.
                database.execSQL("ALTER TABLE `group` ADD g_n_m TEXT")
                database.execSQL("ALTER TABLE `group_item` ADD n_n_m TEXT")
            }
        }
        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite refuses to add a NOT NULL column without a default, so the default 0 also
                // fills every existing row.
                database.execSQL("ALTER TABLE `group` ADD g_l tinyint not null Default 0")
                database.execSQL("ALTER TABLE `group_item` ADD n_l tinyint not null default 0")
            }
        }
        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // At version 5 the key is type alone, so one placement holds a single row whatever
                // its showType.
                database.execSQL("CREATE TABLE `ad_counter` (type INTEGER NOT NULL PRIMARY KEY default 0,count INTEGER NOT NULL default 0,showType INTEGER NOT NULL default 0)")
            }
        }
        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `group_item` ADD ctn TEXT")
            }
        }
        // ad_counter is keyed by type and showType, so a click row no longer replaces the show row.
        private val migration6To7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite cannot change a table's primary key in place, hence the create, copy,
                // drop and rename steps, which must run in this order.
                database.execSQL("CREATE TABLE `ad_counter_new` (`type` INTEGER NOT NULL DEFAULT 0, `count` INTEGER NOT NULL DEFAULT 0, `showType` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`type`, `showType`))")
                // Old keys were unique by type, so each copied (type, showType) pair is unique too
                // and the insert cannot conflict.
                database.execSQL("INSERT INTO `ad_counter_new` (type, count, showType) SELECT type, count, showType FROM `ad_counter`")
                database.execSQL("DROP TABLE `ad_counter`")
                database.execSQL("ALTER TABLE `ad_counter_new` RENAME TO `ad_counter`")
            }
        }

        fun clearAll() {
            // Only the group and group item tables are emptied here; open states, pings, notices
            // and counters keep their rows.
            database.groupDao.deleteAll()
            database.groupItemDao.deleteAll()
        }

        val counterDao
            get() = database.counterDao
        val groupDao
            get() = database.groupDao
        val groupItemDao get() = database.groupItemDao
        val groupOpenStateDao get() = database.groupOpenStateDao
        val database
            get() = databaseLazy.value
        val pingDao get() = database.pingDao
    }
}
