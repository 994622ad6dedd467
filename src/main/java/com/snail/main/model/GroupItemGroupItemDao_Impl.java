/*
 * Persists and reads GroupItem server rows in group_item. Writes go through one upsert adapter,
 * for a single item or a list, each call in its own transaction, and deleteAll runs a shared
 * delete statement. Both lookups bind their arguments and hand the pooled query to the private
 * __query, which turns each row into a GroupItem, converting the ip_list text back into a list,
 * and then releases the cursor and the query. getGroupItemByID keeps only the first entry of that
 * list. ping and isConnected are not columns, so items read back here carry 0 and false.
 */
package com.snail.main.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupItem.GroupItemDao over the `group_item` table; ip_list goes through
 * GroupItem.IpListConverter. id 0 is stored as NULL so SQLite assigns the next id.
 */
public final class GroupItemGroupItemDao_Impl implements GroupItem.GroupItemDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<GroupItem> __insertionAdapterOfGroupItem;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public GroupItemGroupItemDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGroupItem = new EntityInsertionAdapter<GroupItem>(__db) {
            @Override
            public String createQuery() {
                // There are ten placeholders in column order; id 0 becomes NULL through nullif and
                // gets a new id, while any other id replaces the row with that id.
                return "INSERT OR REPLACE INTO `group_item` (`id`,`n_n`,`n_id`,`n_r`,`n_i`,`n_n_m`,`ip_list`,`g_id`,`n_l`,`ctn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupItem value) {
                stmt.bindLong(1, value.getId());
                if (value.getN_n() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getN_n());
                }
                stmt.bindLong(3, value.getN_id());
                stmt.bindLong(4, value.getN_r());
                if (value.getN_i() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getN_i());
                }
                if (value.getN_n_m() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getN_n_m());
                }
                // The list is stored as JSON text through the converter. A null list gives a null
                // string and a NULL column, while an empty list is stored as the text of an empty
                // JSON array.
                final String _tmp = GroupItem.IpListConverter.fromList(value.getIp_list());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                // g_id links the item to its Group row, and nothing here checks that such a group
                // exists.
                stmt.bindLong(8, value.getG_id());
                stmt.bindLong(9, value.getN_l());
                if (value.getCtn() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCtn());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from group_item";
            }
        };
    }

    @Override
    public void saveGroupItem(final GroupItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfGroupItem.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveGroupItems(final List<GroupItem> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A null list writes nothing but still commits the empty transaction, so
            // saveGroupItems(null) does nothing instead of failing.
            if (items != null) {
                __insertionAdapterOfGroupItem.insert(items);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared delete statement is released in finally after the transaction ends, so later
        // deleteAll calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public GroupItem getGroupItemByID(final long n_id) {
        // limit 1 keeps at most one row even if several items share n_id, and with no ORDER BY the
        // row SQLite picks is not fixed.
        final String _sql = "select * from group_item where n_id = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, n_id);
        final List<GroupItem> _result = __query(_statement);
        // Returns null when no row matches; otherwise returns the single row read by __query.
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public List<GroupItem> getGroupItemByGidAndType(final long g_id, final int type) {
        // Filters by both group and n_l; for example, (g_id 7, type 1) returns only the VIP
        // servers of group 7, and the list is empty, not null, when none match.
        final String _sql = "select * from group_item where g_id = ? and n_l = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, g_id);
        _argIndex = 2;
        _statement.bindLong(_argIndex, type);
        return __query(_statement);
    }

    private List<GroupItem> __query(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNN = CursorUtil.getColumnIndexOrThrow(_cursor, "n_n");
            final int _cursorIndexOfNId = CursorUtil.getColumnIndexOrThrow(_cursor, "n_id");
            final int _cursorIndexOfNR = CursorUtil.getColumnIndexOrThrow(_cursor, "n_r");
            final int _cursorIndexOfNI = CursorUtil.getColumnIndexOrThrow(_cursor, "n_i");
            final int _cursorIndexOfNNM = CursorUtil.getColumnIndexOrThrow(_cursor, "n_n_m");
            final int _cursorIndexOfIpList = CursorUtil.getColumnIndexOrThrow(_cursor, "ip_list");
            final int _cursorIndexOfGId = CursorUtil.getColumnIndexOrThrow(_cursor, "g_id");
            final int _cursorIndexOfNL = CursorUtil.getColumnIndexOrThrow(_cursor, "n_l");
            final int _cursorIndexOfCtn = CursorUtil.getColumnIndexOrThrow(_cursor, "ctn");
            final List<GroupItem> _result = new ArrayList<GroupItem>(_cursor.getCount());
            // Each row's ip_list text goes back through IpListConverter.toList, and a NULL column
            // becomes a null list. Text that Gson cannot parse as a string array throws out of the
            // loop, and the finally block still closes the cursor.
            while (_cursor.moveToNext()) {
                final GroupItem _item = new GroupItem(
                        _cursor.getLong(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfNN),
                        _cursor.getLong(_cursorIndexOfNId),
                        _cursor.getInt(_cursorIndexOfNR),
                        _cursor.getString(_cursorIndexOfNI),
                        _cursor.getString(_cursorIndexOfNNM),
                        GroupItem.IpListConverter.toList(_cursor.getString(_cursorIndexOfIpList)),
                        _cursor.getLong(_cursorIndexOfGId),
                        _cursor.getInt(_cursorIndexOfNL),
                        _cursor.getString(_cursorIndexOfCtn));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the query are released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
