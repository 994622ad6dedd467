/*
 * Stores and reads ADCounter rows in ad_counter through the RoomDatabase passed to the
 * constructor. The constructor prepares two reusable statements, an upsert and a delete-all, and
 * saveCount and clearAll each run one of them inside its own transaction. queryByType and countAll
 * take a pooled query on each call, bind their arguments, map the cursor and then release both.
 * Every method starts with Room's assertNotSuspendingTransaction check.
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

/**
 * ADCounter.CounterDao over the `ad_counter` table (key `type`, `showType`).
 */
public final class ADCounterCounterDao_Impl implements ADCounter.CounterDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ADCounter> __insertionAdapterOfADCounter;

    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public ADCounterCounterDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfADCounter = new EntityInsertionAdapter<ADCounter>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means that saving a counter whose key matches a stored row overwrites
                // that row's count instead of failing, so saveCount also serves as an update.
                return "INSERT OR REPLACE INTO `ad_counter` (`type`,`count`,`showType`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ADCounter value) {
                // Bind positions 1 to 3 follow the column order in the INSERT text; changing one
                // without the other would store values in the wrong columns.
                stmt.bindLong(1, value.getType());
                stmt.bindLong(2, value.getCount());
                stmt.bindLong(3, value.getShowType());
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from ad_counter";
            }
        };
    }

    @Override
    public void saveCount(final ADCounter adCounter) {
        __db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
        // back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfADCounter.insert(adCounter);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so the next clearAll can reuse it even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    @Override
    public ADCounter queryByType(final int type, final int showType) {
        final String _sql = "select * from ad_counter where type=? and showType=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        _argIndex = 2;
        _statement.bindLong(_argIndex, showType);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "showType");
            final ADCounter _result;
            // Only the first matching row is read, and with no match the method returns null; for
            // example, queryByType(3, 1) on an empty table gives null.
            if (_cursor.moveToFirst()) {
                _result = new ADCounter(
                        _cursor.getInt(_cursorIndexOfType),
                        _cursor.getInt(_cursorIndexOfCount),
                        _cursor.getInt(_cursorIndexOfShowType));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countAll(final int type) {
        // Sums count over every row with the given showType, whatever its type, and ifnull turns
        // the NULL sum of zero matching rows into 0. For example, rows (type 1, count 3, showType
        // 2) and (type 5, count 4, showType 2) give countAll(2) = 7.
        final String _sql = "select ifnull(sum(count), 0) from ad_counter where showType=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate without GROUP BY always yields one row, so the else branch only guards
            // against an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
