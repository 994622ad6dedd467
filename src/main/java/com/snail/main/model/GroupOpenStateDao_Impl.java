/*
 * Stores and reads the open flag of one group at a time in g_state. saveState upserts a single row
 * inside a transaction, and query reads back the row for a g_id, mapping the integer column to a
 * Boolean. This DAO offers no delete.
 */
package com.snail.main.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * GroupOpenState.Dao over the `g_state` table (isOpen stored as 0/1).
 */
public final class GroupOpenStateDao_Impl implements GroupOpenState.Dao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<GroupOpenState> __insertionAdapterOfGroupOpenState;

    public GroupOpenStateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGroupOpenState = new EntityInsertionAdapter<GroupOpenState>(__db) {
            @Override
            public String createQuery() {
                // g_id is the primary key, so saving a state for a group that already has one
                // replaces its flag.
                return "INSERT OR REPLACE INTO `g_state` (`g_id`,`isOpen`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupOpenState value) {
                stmt.bindLong(1, value.getG_id());
                final int _tmp = value.isOpen() ? 1 : 0;
                stmt.bindLong(2, _tmp);
            }
        };
    }

    @Override
    public void saveState(final GroupOpenState state) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfGroupOpenState.insert(state);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public GroupOpenState query(final long g_id) {
        final String _sql = "select * from g_state where g_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, g_id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfGId = CursorUtil.getColumnIndexOrThrow(_cursor, "g_id");
            final int _cursorIndexOfIsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpen");
            final GroupOpenState _result;
            if (_cursor.moveToFirst()) {
                _result = new GroupOpenState(
                        _cursor.getLong(_cursorIndexOfGId),
                        _cursor.getInt(_cursorIndexOfIsOpen) != 0);
            } else {
                // A g_id that was never saved gives null rather than a closed state.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
