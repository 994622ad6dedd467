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
import app.debug.ping.PingNetUtil;

import d.x.a0;
import d.x.b0;
import d.x.j0.f_2;
import d.x.j0.g_2;
import d.x.j0.i_2;
import d.x.j0.j_2;
import d.x.n;
import d.x.w;
import d.z.a.c_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Database holding six tables. Each DAO is created lazily, once per instance. A table change has
 * to be made in the CREATE statements, the DROP list, the table-name list and the schema check
 * together.
 */
public final class CoreDao_Impl extends CoreDao {
    public volatile Group.GroupDao groupDao;
    public volatile GroupItem.GroupItemDao groupItemDao;

    public volatile ADCounter.CounterDao adCounterDao;

    public volatile PingEntity.PingEntityDao pingDao;


    /**
     * Double-checked creation. The field is volatile so the unlocked first read sees either null
     * or a fully built DAO. The second check under the lock stops two threads from each building
     * one.
     */
    @Override
    public Group.GroupDao getGroupDao() {
        if (this.groupDao != null) {
            return this.groupDao;
        } else {
            synchronized (this) {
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

    @Override
    public PingEntity.PingEntityDao getNoticeDao() {
        if (this.pingDao != null) {
            return this.pingDao;
        } else {
            synchronized (this) {
                if (this.pingDao == null) {
                    // Same pattern. The object stored here is a PingNetUtil built with this
                    // database.
                    this.pingDao = new PingNetUtil (this);
                }
                return this.pingDao;
            }
        }
    }

    @Override
    public n e() {
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        // These six names must be exactly the tables created in a(). Both maps are empty, so no
        // shadow tables or views are declared.
        return new n(this, _shadowTablesMap, _viewTables, new String[]{"group", "group_item", "g_state", "p_item", "notice","ad_counter"});
    }

    @Override
    public c_2 f(d.x.a config) {
        a0 _openCallback = new a0(config, new a0.a(7) {
            @Override
            public void a(d.z.a.b _db) {
                // The name group is quoted with backticks because GROUP is an SQL keyword. IF NOT
                // EXISTS lets this run against a file that already has the tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `g_n` TEXT, `g_n_m` TEXT, `g_id` INTEGER NOT NULL, `g_r` INTEGER NOT NULL, `g_i` TEXT, `g_l` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `group_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `n_n` TEXT, `n_id` INTEGER NOT NULL, `n_r` INTEGER NOT NULL, `n_i` TEXT, `n_n_m` TEXT, `ip_list` TEXT, `g_id` INTEGER NOT NULL, `n_l` INTEGER NOT NULL, `ctn` TEXT)");
                // g_id is the primary key, so there is at most one open-state row per group id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `g_state` (`g_id` INTEGER NOT NULL, `isOpen` INTEGER NOT NULL, PRIMARY KEY(`g_id`))");
                // n_id is a plain primary key with no AUTOINCREMENT, so the caller supplies it and
                // it must be unique.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `p_item` (`address` TEXT NOT NULL, `tms` INTEGER NOT NULL, `n_id` INTEGER NOT NULL, PRIMARY KEY(`n_id`))");
                // n_id is the auto-increment key here. The separate id column is NOT NULL but not
                // unique.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notice` (`hasShow` INTEGER NOT NULL, `c` TEXT, `ccn` TEXT, `car` TEXT, `n_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ad_counter` (`ad_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `count` INTEGER NOT NULL, `showType` INTEGER NOT NULL)");

                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row. This hash must equal
                // the first string passed after the callback below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '50176893b32b0f82af1dce776ba05f98')");
            }

            @Override
            public void b(d.z.a.b _db) {
                // IF EXISTS lets the drops succeed even when some tables were never created. Every
                // table is dropped before the callbacks in g are told.
                _db.execSQL("DROP TABLE IF EXISTS `group`");
                _db.execSQL("DROP TABLE IF EXISTS `group_item`");
                _db.execSQL("DROP TABLE IF EXISTS `g_state`");
                _db.execSQL("DROP TABLE IF EXISTS `p_item`");
                _db.execSQL("DROP TABLE IF EXISTS `notice`");
                _db.execSQL("DROP TABLE IF EXISTS `ad_counter`");

                // g may be null. Its size is read once before the loop.
                if (g != null) {
                    int _size = g.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((w.b) g.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void c(d.z.a.b _db) {
                if (g != null) {
                    int _size = g.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((w.b) g.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(d.z.a.b _db) {
                // a_3 is set before m(_db) and the callbacks run, so both see the opened handle
                // already stored.
                a_3 = _db;
                m(_db);
                if (g != null) {
                    int _size = g.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((w.b) g.get(_i)).c(_db);
                    }
                }

            }

            @Override
            public void e(d.z.a.b _db) {
            }

            @Override
            public void f(d.z.a.b _db) {
                d.x.j0.c_2.a(_db);
            }

            // Compares every table with the expected schema and reports the first mismatch.
            @Override
            public b0 g(d.z.a.b _db) {
                HashMap<String, f_2> _columnsGroup = new HashMap(7);
                // The boolean mirrors NOT NULL, and the fourth argument is 1 only on the
                // primary-key column. For example, id is INTEGER PRIMARY KEY AUTOINCREMENT NOT
                // NULL, giving true, 1; nullable g_n TEXT gives false, 0.
                _columnsGroup.put("id", new f_2("id", "INTEGER", true, 1, (String) null, 1));
                _columnsGroup.put("g_n", new f_2("g_n", "TEXT", false, 0, (String) null, 1));
                _columnsGroup.put("g_n_m", new f_2("g_n_m", "TEXT", false, 0, (String) null, 1));
                _columnsGroup.put("g_id", new f_2("g_id", "INTEGER", true, 0, (String) null, 1));
                _columnsGroup.put("g_r", new f_2("g_r", "INTEGER", true, 0, (String) null, 1));
                _columnsGroup.put("g_i", new f_2("g_i", "TEXT", false, 0, (String) null, 1));
                _columnsGroup.put("g_l", new f_2("g_l", "INTEGER", true, 0, (String) null, 1));
                HashSet<g_2> _foreignKeysGroup = new HashSet(0);
                HashSet<i_2> _indicesGroup = new HashSet(0);
                j_2 _infoGroup = new j_2("group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
                j_2 _existingGroup = j_2.a(_db, "group");
                // Tables are checked in creation order, and the first mismatch returns at once, so
                // later tables are not examined. The message carries both the expected and the
                // found description.
                if (!_infoGroup.equals(_existingGroup)) {
                    return new b0(false, "group(com.snail.main.model.Group).\n Expected:\n" + _infoGroup + "\n Found:\n" + _existingGroup);
                } else {
                    HashMap<String, f_2> _columnsGroupItem = new HashMap(10);
                    _columnsGroupItem.put("id", new f_2("id", "INTEGER", true, 1, (String) null, 1));
                    _columnsGroupItem.put("n_n", new f_2("n_n", "TEXT", false, 0, (String) null, 1));
                    _columnsGroupItem.put("n_id", new f_2("n_id", "INTEGER", true, 0, (String) null, 1));
                    _columnsGroupItem.put("n_r", new f_2("n_r", "INTEGER", true, 0, (String) null, 1));
                    _columnsGroupItem.put("n_i", new f_2("n_i", "TEXT", false, 0, (String) null, 1));
                    _columnsGroupItem.put("n_n_m", new f_2("n_n_m", "TEXT", false, 0, (String) null, 1));
                    _columnsGroupItem.put("ip_list", new f_2("ip_list", "TEXT", false, 0, (String) null, 1));
                    _columnsGroupItem.put("g_id", new f_2("g_id", "INTEGER", true, 0, (String) null, 1));
                    _columnsGroupItem.put("n_l", new f_2("n_l", "INTEGER", true, 0, (String) null, 1));
                    _columnsGroupItem.put("ctn", new f_2("ctn", "TEXT", false, 0, (String) null, 1));
                    HashSet<g_2> _foreignKeysGroupItem = new HashSet(0);
                    HashSet<i_2> _indicesGroupItem = new HashSet(0);
                    j_2 _infoGroupItem = new j_2("group_item", _columnsGroupItem, _foreignKeysGroupItem, _indicesGroupItem);
                    j_2 _existingGroupItem = j_2.a(_db, "group_item");
                    if (!_infoGroupItem.equals(_existingGroupItem)) {
                        return new b0(false, "group_item(com.snail.main.model.GroupItem).\n Expected:\n" + _infoGroupItem + "\n Found:\n" + _existingGroupItem);
                    } else {
                        HashMap<String, f_2> _columnsGroupState = new HashMap(2);
                        // g_id has position 1 because it is this table's primary key, matching
                        // PRIMARY KEY(`g_id`) in a().
                        _columnsGroupState.put("g_id", new f_2("g_id", "INTEGER", true, 1, (String) null, 1));
                        _columnsGroupState.put("isOpen", new f_2("isOpen", "INTEGER", true, 0, (String) null, 1));
                        HashSet<g_2> _foreignKeysGroupState = new HashSet(0);
                        HashSet<i_2> _indicesGroupState = new HashSet(0);
                        j_2 _infoGroupState = new j_2("g_state", _columnsGroupState, _foreignKeysGroupState, _indicesGroupState);
                        j_2 _existingGroupState = j_2.a(_db, "g_state");
                        if (!_infoGroupState.equals(_existingGroupState)) {
                            return new b0(false, "g_state(com.snail.main.model.GroupOpenState).\n Expected:\n" + _infoGroupState + "\n Found:\n" + _existingGroupState);
                        } else {
                            HashMap<String, f_2> _columnsStatistic = new HashMap(3);
                            _columnsStatistic.put("address", new f_2("address", "TEXT", true, 0, (String) null, 1));
                            _columnsStatistic.put("tms", new f_2("tms", "INTEGER", true, 0, (String) null, 1));
                            // n_id, not address, has primary-key position 1, matching PRIMARY
                            // KEY(`n_id`) in a().
                            _columnsStatistic.put("n_id", new f_2("n_id", "INTEGER", true, 1, (String) null, 1));
                            HashSet<g_2> _foreignKeysStatistic = new HashSet(0);
                            HashSet<i_2> _indicesStatistic = new HashSet(0);
                            j_2 _infoStatistic = new j_2("p_item", _columnsStatistic, _foreignKeysStatistic, _indicesStatistic);
                            j_2 _existingStatistic = j_2.a(_db, "p_item");
                            if (!_infoStatistic.equals(_existingStatistic)) {
                                return new b0(false, "p_item(com.snail.utils.PingEntity).\n Expected:\n" + _infoStatistic + "\n Found:\n" + _existingStatistic);
                            } else {
                                HashMap<String, f_2> _columnsNoticeItem = new HashMap(6);
                                _columnsNoticeItem.put("hasShow", new f_2("hasShow", "INTEGER", true, 0, (String) null, 1));
                                _columnsNoticeItem.put("c", new f_2("c", "TEXT", false, 0, (String) null, 1));
                                _columnsNoticeItem.put("ccn", new f_2("ccn", "TEXT", false, 0, (String) null, 1));
                                _columnsNoticeItem.put("car", new f_2("car", "TEXT", false, 0, (String) null, 1));
                                // In notice, n_id is the key column. id has position 0 even though
                                // it is named id.
                                _columnsNoticeItem.put("n_id", new f_2("n_id", "INTEGER", true, 1, (String) null, 1));
                                _columnsNoticeItem.put("id", new f_2("id", "INTEGER", true, 0, (String) null, 1));
                                HashSet<g_2> _foreignKeysNoticeItem = new HashSet(0);
                                HashSet<i_2> _indicesNoticeItem = new HashSet(0);
                                j_2 _infoNoticeItem = new j_2("notice", _columnsNoticeItem, _foreignKeysNoticeItem, _indicesNoticeItem);
                                j_2 _existingNoticeItem = j_2.a(_db, "notice");
                                if (!_infoNoticeItem.equals(_existingNoticeItem)) {
                                    return new b0(false, "notice(com.snail.main.model.NoticeItem).\n Expected:\n" + _infoNoticeItem + "\n Found:\n" + _existingNoticeItem);
                                } else {

                                    HashMap<String, f_2> _columnsNADCounter = new HashMap(4);
                                    _columnsNADCounter.put("ad_id", new f_2("ad_id", "INTEGER", true, 1, (String) null, 1));
                                    _columnsNADCounter.put("type", new f_2("type", "INTEGER", true, 0, (String) null, 1));
                                    _columnsNADCounter.put("count", new f_2("count", "INTEGER", true, 0, (String) null, 1));
                                    _columnsNADCounter.put("showType", new f_2("showType", "INTEGER", true, 0, (String) null, 1));
                                    HashSet<g_2> _foreignKeysNADCounter = new HashSet(0);
                                    HashSet<i_2> _indicesNADCounter = new HashSet(0);
                                    j_2 _infoNADCounter = new j_2("ad_counter", _columnsNADCounter, _foreignKeysNADCounter, _indicesNADCounter);
                                    j_2 _existingNADCounter = j_2.a(_db, "ad_counter");
                                    if (!_infoNADCounter.equals(_existingNADCounter)) {
                                        return new b0(false, "ad_counter(com.snail.main.model.ADCounter).\n Expected:\n" + _infoNADCounter + "\n Found:\n" + _existingNADCounter);
                                    } else {
                                        // Success with a null message is returned only after all
                                        // six tables match.
                                        return new b0(true, (String) null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, "50176893b32b0f82af1dce776ba05f98", "82268f8195e6159e16865d29aecb83c4");
        // Builds the helper configuration from config.b and config.c with the open callback above.
        // config.a then creates the helper from that configuration.
        c_2.b.a builder = c_2.b.a(config.b);
        builder.c(config.c);
        builder.b(_openCallback);
        c_2.b configuration = builder.a();
        return config.a.a(configuration);
    }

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
