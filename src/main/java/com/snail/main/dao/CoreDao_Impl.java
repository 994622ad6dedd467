/*
 * Gives the app one SQLite database through Room, at schema version 7, holding six tables: group,
 * group_item, g_state, p_item, notice and ad_counter. DAO objects are built lazily, at most once
 * per instance, under this object's lock. createOpenHelper supplies a delegate that creates,
 * drops, opens and checks the schema, and it hands the matching identity hash to RoomOpenHelper.
 * The table list must agree across createAllTables, dropAllTables, createInvalidationTracker,
 * onValidateSchema and clearAllTables, so adding a table means editing all five. clearAllTables
 * empties every table in one transaction and then compacts the file.
 */
package com.snail.main.dao;

import com.snail.main.model.ADCounter;
import com.snail.main.model.ADCounterCounterDao_Impl;
import com.snail.main.model.Group;
import com.snail.main.model.GroupGroupDao_Impl;
import com.snail.main.model.GroupItem;
import com.snail.main.model.GroupItemGroupItemDao_Impl;
import com.snail.main.model.GroupOpenState;
import com.snail.main.model.GroupOpenStateDao_Impl;

import app.debug.PingEntity;
import app.debug.ping.PingEntityPingEntityDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database for CoreDao; Room instantiates it and calls the create* hooks below before any
 * DAO getter is used.
 */
public final class CoreDao_Impl extends CoreDao {
    /**
     * Each DAO field is volatile so the unsynchronized null check in its getter sees a fully built
     * object once another thread has published it.
     */
    public volatile Group.GroupDao groupDao;
    public volatile GroupItem.GroupItemDao groupItemDao;

    public volatile ADCounter.CounterDao adCounterDao;

    public volatile PingEntity.PingEntityDao pingDao;


    /**
     * Double-checked lazy init: the fast path reads the volatile field without locking, and only
     * the first callers take the lock.
     */
    @Override
    public Group.GroupDao getGroupDao() {
        if (this.groupDao != null) {
            return this.groupDao;
        } else {
            synchronized (this) {
                // Re-checked inside the lock because two threads can both pass the outer null
                // check; without this a second DAO instance could replace the first.
                if (this.groupDao == null) {
                    this.groupDao = new GroupGroupDao_Impl(this);
                }

                return this.groupDao;
            }
        }
    }

    @Override
    public GroupItem.GroupItemDao getGroupItemDao() {
        if (this.groupItemDao != null) {
            return this.groupItemDao;
        } else {
            synchronized (this) {
                if (this.groupItemDao == null) {
                    this.groupItemDao = new GroupItemGroupItemDao_Impl(this);
                }

                return this.groupItemDao;
            }
        }
    }

    /**
     * Declared here rather than with the other DAO fields, but it is guarded by the same
     * double-checked pattern and the same lock on this.
     */
    public volatile GroupOpenState.Dao groupOpenStateDao;

    @Override
    public GroupOpenState.Dao getGroupOpenStateDao() {
        if (this.groupOpenStateDao != null) {
            return this.groupOpenStateDao;
        } else {
            synchronized (this) {
                if (this.groupOpenStateDao == null) {
                    this.groupOpenStateDao = new GroupOpenStateDao_Impl(this);
                }

                return this.groupOpenStateDao;
            }
        }
    }

    /**
     * Returns one shared ping DAO per database instance, using the same locking as the other
     * getters.
     */
    @Override
    public PingEntity.PingEntityDao getPingDao() {
        if (this.pingDao != null) {
            return this.pingDao;
        } else {
            synchronized (this) {
                if (this.pingDao == null) {
                    // Same pattern. The object stored here is a PingEntityPingEntityDao_Impl
                    // built with this database.
                    this.pingDao = new PingEntityPingEntityDao_Impl (this);
                }
                return this.pingDao;
            }
        }
    }

    /**
     * The tracker watches the listed tables so observers of queries on them are notified after
     * writes; a table missing from the array would never trigger invalidation.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        // These six names must be exactly the tables created in createAllTables(). Both maps are empty, so no
        // shadow tables or views are declared.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"group", "group_item", "g_state", "p_item", "notice","ad_counter"});
    }

    /**
     * The delegate's version 7 is the schema version Room compares against the file. The first
     * hash string after the delegate must equal the value written into room_master_table in
     * createAllTables, or opening reports a schema mismatch.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Backticks are needed because group is an SQL keyword. The nullable TEXT and NOT
                // NULL INTEGER columns here must match the notNull flags checked in
                // onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `g_n` TEXT, `g_n_m` TEXT, `g_id` INTEGER NOT NULL, `g_r` INTEGER NOT NULL, `g_i` TEXT, `g_l` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `group_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `n_n` TEXT, `n_id` INTEGER NOT NULL, `n_r` INTEGER NOT NULL, `n_i` TEXT, `n_n_m` TEXT, `ip_list` TEXT, `g_id` INTEGER NOT NULL, `n_l` INTEGER NOT NULL, `ctn` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `g_state` (`g_id` INTEGER NOT NULL, `isOpen` INTEGER NOT NULL, PRIMARY KEY(`g_id`))");
                // p_item is keyed by n_id, so a second row with the same n_id conflicts instead of
                // adding a new row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `p_item` (`address` TEXT NOT NULL, `tms` INTEGER NOT NULL, `n_id` INTEGER NOT NULL, PRIMARY KEY(`n_id`))");
                // notice uses n_id as its autoincrement key, while id is an ordinary NOT NULL
                // column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notice` (`hasShow` INTEGER NOT NULL, `c` TEXT, `ccn` TEXT, `car` TEXT, `n_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL)");
                // ad_counter has a two-column key, so a row is unique per (type, showType) pair.
                // All three columns default to 0, and validation expects the default string "0".
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ad_counter` (`type` INTEGER NOT NULL DEFAULT 0, `count` INTEGER NOT NULL DEFAULT 0, `showType` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`type`, `showType`))");

                // room_master_table holds the schema identity hash that Room reads back on later
                // opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id makes INSERT OR REPLACE overwrite the single row rather than
                // add another.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '50176893b32b0f82af1dce776ba05f98')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // IF EXISTS lets the drops succeed even when some tables were never created. Every
                // table is dropped before the callbacks in mCallbacks are told.
                _db.execSQL("DROP TABLE IF EXISTS `group`");
                _db.execSQL("DROP TABLE IF EXISTS `group_item`");
                _db.execSQL("DROP TABLE IF EXISTS `g_state`");
                _db.execSQL("DROP TABLE IF EXISTS `p_item`");
                _db.execSQL("DROP TABLE IF EXISTS `notice`");
                _db.execSQL("DROP TABLE IF EXISTS `ad_counter`");

                // mCallbacks may be null. Its size is read once before the loop.
                if (mCallbacks != null) {
                    // The size is read once, so a callback added during the loop is not called in
                    // this pass.
                    int _size = mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a brand-new file; it only forwards the event to the
            // registered callbacks.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before internalInitInvalidationTracker(_db) and the callbacks
                // run, so both see the opened handle already stored.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }

            }

            // Nothing to restore after migration, since there are no FTS tables whose triggers
            // would need rebuilding.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before migrations run so they cannot fire against
                // tables being altered.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares every table with the expected schema and reports the first mismatch.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, SQL type, notNull, primary-key position (0 means not
                // in the key), default value, and a source flag. For example, id is INTEGER, not
                // null, key position 1, with no default.
                HashMap<String, TableInfo.Column> _columnsGroup = new HashMap(7);
                _columnsGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsGroup.put("g_n", new TableInfo.Column("g_n", "TEXT", false, 0, null, 1));
                _columnsGroup.put("g_n_m", new TableInfo.Column("g_n_m", "TEXT", false, 0, null, 1));
                _columnsGroup.put("g_id", new TableInfo.Column("g_id", "INTEGER", true, 0, null, 1));
                _columnsGroup.put("g_r", new TableInfo.Column("g_r", "INTEGER", true, 0, null, 1));
                _columnsGroup.put("g_i", new TableInfo.Column("g_i", "TEXT", false, 0, null, 1));
                _columnsGroup.put("g_l", new TableInfo.Column("g_l", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysGroup = new HashSet(0);
                HashSet<TableInfo.Index> _indicesGroup = new HashSet(0);
                TableInfo _infoGroup = new TableInfo("group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
                // Reads the table's real columns, foreign keys and indices from the opened file,
                // for comparison with the expected description.
                TableInfo _existingGroup = TableInfo.read(_db, "group");
                // On a mismatch, the message shows both the expected and the found descriptions,
                // and no later table is checked.
                if (!_infoGroup.equals(_existingGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "group(com.snail.main.model.Group).\n Expected:\n" + _infoGroup + "\n Found:\n" + _existingGroup);
                } else {
                    // Ten columns, matching the ten in the group_item CREATE statement; the only
                    // key is id at position 1.
                    HashMap<String, TableInfo.Column> _columnsGroupItem = new HashMap(10);
                    _columnsGroupItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                    _columnsGroupItem.put("n_n", new TableInfo.Column("n_n", "TEXT", false, 0, null, 1));
                    _columnsGroupItem.put("n_id", new TableInfo.Column("n_id", "INTEGER", true, 0, null, 1));
                    _columnsGroupItem.put("n_r", new TableInfo.Column("n_r", "INTEGER", true, 0, null, 1));
                    _columnsGroupItem.put("n_i", new TableInfo.Column("n_i", "TEXT", false, 0, null, 1));
                    _columnsGroupItem.put("n_n_m", new TableInfo.Column("n_n_m", "TEXT", false, 0, null, 1));
                    _columnsGroupItem.put("ip_list", new TableInfo.Column("ip_list", "TEXT", false, 0, null, 1));
                    _columnsGroupItem.put("g_id", new TableInfo.Column("g_id", "INTEGER", true, 0, null, 1));
                    _columnsGroupItem.put("n_l", new TableInfo.Column("n_l", "INTEGER", true, 0, null, 1));
                    _columnsGroupItem.put("ctn", new TableInfo.Column("ctn", "TEXT", false, 0, null, 1));
                    HashSet<TableInfo.ForeignKey> _foreignKeysGroupItem = new HashSet(0);
                    HashSet<TableInfo.Index> _indicesGroupItem = new HashSet(0);
                    TableInfo _infoGroupItem = new TableInfo("group_item", _columnsGroupItem, _foreignKeysGroupItem, _indicesGroupItem);
                    TableInfo _existingGroupItem = TableInfo.read(_db, "group_item");
                    if (!_infoGroupItem.equals(_existingGroupItem)) {
                        return new RoomOpenHelper.ValidationResult(false, "group_item(com.snail.main.model.GroupItem).\n Expected:\n" + _infoGroupItem + "\n Found:\n" + _existingGroupItem);
                    } else {
                        HashMap<String, TableInfo.Column> _columnsGroupOpenState = new HashMap(2);
                        // g_id has position 1 because it is this table's primary key, matching
                        // PRIMARY KEY(`g_id`) in createAllTables().
                        _columnsGroupOpenState.put("g_id", new TableInfo.Column("g_id", "INTEGER", true, 1, null, 1));
                        _columnsGroupOpenState.put("isOpen", new TableInfo.Column("isOpen", "INTEGER", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysGroupOpenState = new HashSet(0);
                        HashSet<TableInfo.Index> _indicesGroupOpenState = new HashSet(0);
                        TableInfo _infoGroupOpenState = new TableInfo("g_state", _columnsGroupOpenState, _foreignKeysGroupOpenState, _indicesGroupOpenState);
                        TableInfo _existingGroupOpenState = TableInfo.read(_db, "g_state");
                        if (!_infoGroupOpenState.equals(_existingGroupOpenState)) {
                            return new RoomOpenHelper.ValidationResult(false, "g_state(com.snail.main.model.GroupOpenState).\n Expected:\n" + _infoGroupOpenState + "\n Found:\n" + _existingGroupOpenState);
                        } else {
                            // All three p_item columns are NOT NULL, so each has notNull true.
                            HashMap<String, TableInfo.Column> _columnsPingEntity = new HashMap(3);
                            _columnsPingEntity.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                            _columnsPingEntity.put("tms", new TableInfo.Column("tms", "INTEGER", true, 0, null, 1));
                            // n_id, not address, has primary-key position 1, matching PRIMARY
                            // KEY(`n_id`) in createAllTables().
                            _columnsPingEntity.put("n_id", new TableInfo.Column("n_id", "INTEGER", true, 1, null, 1));
                            HashSet<TableInfo.ForeignKey> _foreignKeysPingEntity = new HashSet(0);
                            HashSet<TableInfo.Index> _indicesPingEntity = new HashSet(0);
                            TableInfo _infoPingEntity = new TableInfo("p_item", _columnsPingEntity, _foreignKeysPingEntity, _indicesPingEntity);
                            TableInfo _existingPingEntity = TableInfo.read(_db, "p_item");
                            if (!_infoPingEntity.equals(_existingPingEntity)) {
                                return new RoomOpenHelper.ValidationResult(false, "p_item(app.debug.PingEntity).\n Expected:\n" + _infoPingEntity + "\n Found:\n" + _existingPingEntity);
                            } else {
                                // n_id is the key at position 1, while id is a plain not-null
                                // column, as in the notice CREATE statement.
                                HashMap<String, TableInfo.Column> _columnsNoticeItem = new HashMap(6);
                                _columnsNoticeItem.put("hasShow", new TableInfo.Column("hasShow", "INTEGER", true, 0, null, 1));
                                _columnsNoticeItem.put("c", new TableInfo.Column("c", "TEXT", false, 0, null, 1));
                                _columnsNoticeItem.put("ccn", new TableInfo.Column("ccn", "TEXT", false, 0, null, 1));
                                _columnsNoticeItem.put("car", new TableInfo.Column("car", "TEXT", false, 0, null, 1));
                                _columnsNoticeItem.put("n_id", new TableInfo.Column("n_id", "INTEGER", true, 1, null, 1));
                                _columnsNoticeItem.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                                HashSet<TableInfo.ForeignKey> _foreignKeysNoticeItem = new HashSet(0);
                                HashSet<TableInfo.Index> _indicesNoticeItem = new HashSet(0);
                                TableInfo _infoNoticeItem = new TableInfo("notice", _columnsNoticeItem, _foreignKeysNoticeItem, _indicesNoticeItem);
                                TableInfo _existingNoticeItem = TableInfo.read(_db, "notice");
                                if (!_infoNoticeItem.equals(_existingNoticeItem)) {
                                    return new RoomOpenHelper.ValidationResult(false, "notice(com.snail.main.model.NoticeItem).\n Expected:\n" + _infoNoticeItem + "\n Found:\n" + _existingNoticeItem);
                                } else {

                                    HashMap<String, TableInfo.Column> _columnsADCounter = new HashMap(3);
                                    // type and showType take key positions 1 and 2, matching the
                                    // order in PRIMARY KEY(`type`, `showType`). Each default "0"
                                    // corresponds to DEFAULT 0 in the CREATE statement.
                                    _columnsADCounter.put("type", new TableInfo.Column("type", "INTEGER", true, 1, "0", 1));
                                    _columnsADCounter.put("count", new TableInfo.Column("count", "INTEGER", true, 0, "0", 1));
                                    _columnsADCounter.put("showType", new TableInfo.Column("showType", "INTEGER", true, 2, "0", 1));
                                    HashSet<TableInfo.ForeignKey> _foreignKeysADCounter = new HashSet(0);
                                    HashSet<TableInfo.Index> _indicesADCounter = new HashSet(0);
                                    TableInfo _infoADCounter = new TableInfo("ad_counter", _columnsADCounter, _foreignKeysADCounter, _indicesADCounter);
                                    TableInfo _existingADCounter = TableInfo.read(_db, "ad_counter");
                                    if (!_infoADCounter.equals(_existingADCounter)) {
                                        return new RoomOpenHelper.ValidationResult(false, "ad_counter(com.snail.main.model.ADCounter).\n Expected:\n" + _infoADCounter + "\n Found:\n" + _existingADCounter);
                                    } else {
                                        // Reached only when all six tables compared equal, so the
                                        // open proceeds.
                                        return new RoomOpenHelper.ValidationResult(true, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, "50176893b32b0f82af1dce776ba05f98", "82268f8195e6159e16865d29aecb83c4");
        // Builds the helper configuration from the context and name with the open callback above.
        // The configured factory then creates the helper from that configuration.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        // The file name comes from the Room configuration; a null name would give an in-memory
        // database.
        builder.name(config.name);
        builder.callback(_openCallback);
        SupportSQLiteOpenHelper.Configuration configuration = builder.build();
        // The factory from the configuration builds the real helper, so the SQLite backend can be
        // changed without touching this class.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    /**
     * Deletes every row but keeps the tables and schema, unlike dropAllTables.
     */
    @Override
    public void clearAllTables() {
        // Fails fast if called on the main thread, because the deletes and VACUUM below block on
        // disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes commit together; if any one throws, the transaction ends without
            // setTransactionSuccessful and nothing is removed.
            super.beginTransaction();
            // Deletion order does not matter because no foreign keys are declared between these
            // tables.
            _db.execSQL("DELETE FROM `group`");
            _db.execSQL("DELETE FROM `group_item`");
            _db.execSQL("DELETE FROM `g_state`");
            _db.execSQL("DELETE FROM `p_item`");
            _db.execSQL("DELETE FROM `notice`");
            _db.execSQL("DELETE FROM `ad_counter`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens even after a failed delete. The FULL checkpoint
            // pushes WAL content back into the main file, and closing the returned cursor releases
            // it at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped if an outer transaction is
            // still open on this connection. When it runs, it rebuilds the file to reclaim the
            // freed pages.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Same lazy, locked construction as the other getters, producing the ad counter DAO bound to
     * this database.
     */
    @Override
    public ADCounter.CounterDao getCounterDao() {
        if (this.adCounterDao != null) {
            return this.adCounterDao;
        } else {
            synchronized (this) {
                if (this.adCounterDao == null) {
                    this.adCounterDao = new ADCounterCounterDao_Impl(this);
                }

                return this.adCounterDao;
            }
        }
    }
}
