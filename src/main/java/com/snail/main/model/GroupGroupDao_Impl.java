/*
 * Persists and reads Group rows in the `group` table. The constructor builds an upsert adapter and
 * a shared delete statement, and saveAll and deleteAll each run one of them in a transaction.
 * getAllGroup and getGroupByType differ only in the SQL and bindings; both hand the pooled query
 * to the private __query, which maps each row to a Group and then releases the cursor and the
 * query. network and open are not columns, so groups read back here come with null network and
 * false open.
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
 * Group.GroupDao over the `group` table. id 0 is stored as NULL so SQLite assigns the next id.
 */
public final class GroupGroupDao_Impl implements Group.GroupDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public GroupGroupDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
            @Override
            public String createQuery() {
                // With a nonzero id, OR REPLACE overwrites the row with that id; with id 0 the
                // nullif yields NULL and a new row is added, so saving the same fresh Group twice
                // gives two rows.
                return "INSERT OR REPLACE INTO `group` (`id`,`g_n`,`g_n_m`,`g_id`,`g_r`,`g_i`,`g_l`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Group value) {
                stmt.bindLong(1, value.getId());
                // The nullable strings need bindNull, while the primitive g_id, g_r and g_l are
                // bound directly.
                if (value.getG_n() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getG_n());
                }
                if (value.getG_n_m() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getG_n_m());
                }
                stmt.bindLong(4, value.getG_id());
                stmt.bindLong(5, value.getG_r());
                if (value.getG_i() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getG_i());
                }
                stmt.bindLong(7, value.getG_l());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from `group`";
            }
        };
    }

    @Override
    public void saveAll(final List<Group> groups) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, so if any row fails, none of the list
            // is kept.
            __insertionAdapterOfGroup.insert(groups);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after it, so the shared delete statement
        // returns for reuse even when execution throws.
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
    public List<Group> getAllGroup() {
        final String _sql = "select * from `group`";
        // There are no arguments, so the pooled query is acquired with 0 bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __query(_statement);
    }

    @Override
    public List<Group> getGroupByType(final int type) {
        final String _sql = "select * from `group` where g_l = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Matches g_l exactly, for example 1 for VIP groups and 0 for free ones under the entity's
        // type codes.
        _statement.bindLong(_argIndex, type);
        return __query(_statement);
    }

    private List<Group> __query(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up once by name, and a missing column throws instead of
            // reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGN = CursorUtil.getColumnIndexOrThrow(_cursor, "g_n");
            final int _cursorIndexOfGNM = CursorUtil.getColumnIndexOrThrow(_cursor, "g_n_m");
            final int _cursorIndexOfGId = CursorUtil.getColumnIndexOrThrow(_cursor, "g_id");
            final int _cursorIndexOfGR = CursorUtil.getColumnIndexOrThrow(_cursor, "g_r");
            final int _cursorIndexOfGI = CursorUtil.getColumnIndexOrThrow(_cursor, "g_i");
            final int _cursorIndexOfGL = CursorUtil.getColumnIndexOrThrow(_cursor, "g_l");
            // The list is presized to the row count, and no rows give an empty list, never null.
            final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
            // Rows are added in cursor order; with no ORDER BY, that order is whatever SQLite
            // returns.
            while (_cursor.moveToNext()) {
                final Group _item = new Group(
                        _cursor.getLong(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfGN),
                        _cursor.getString(_cursorIndexOfGNM),
                        _cursor.getLong(_cursorIndexOfGId),
                        _cursor.getInt(_cursorIndexOfGR),
                        _cursor.getString(_cursorIndexOfGI),
                        _cursor.getInt(_cursorIndexOfGL));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping throws, which returns
            // the query to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
