/*
 * Stores and reads PingEntity rows in the p_item table through Room. The constructor builds one
 * insertion adapter that both saveAll and update reuse, so both write with INSERT OR REPLACE
 * inside their own transaction. findByNetworkId runs a one-argument select on n_id and turns the
 * first row, if any, into a PingEntity.
 */
package app.debug.ping;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import app.debug.PingEntity;

/**
 * PingEntity.PingEntityDao over the `p_item` table (one ping per network id n_id).
 */
public final class PingEntityPingEntityDao_Impl implements PingEntity.PingEntityDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PingEntity> __insertionAdapterOfPingEntity;

    public PingEntityPingEntityDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPingEntity = new EntityInsertionAdapter<PingEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes any row that conflicts on a unique key before inserting, so
                // writing an existing entry overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `p_item` (`address`,`tms`,`n_id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PingEntity value) {
                // Bind indexes are 1-based and follow the column order in the query: address, tms
                // (from getPing), n_id.
                stmt.bindString(1, value.getAddress());
                stmt.bindLong(2, value.getPing());
                stmt.bindLong(3, value.getNetworkId());
            }
        };
    }

    @Override
    public void saveAll(final List<PingEntity> pings) {
        // Room rejects this blocking call inside a suspending transaction, which would otherwise
        // deadlock.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the whole list back, so a batch is saved entirely or not at all.
            __insertionAdapterOfPingEntity.insert(pings);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final PingEntity pingEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Uses the same OR REPLACE adapter, so an entity with no stored row is inserted rather
            // than ignored.
            __insertionAdapterOfPingEntity.insert(pingEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public PingEntity findByNetworkId(final long networkId) {
        final String _sql = "select * from p_item where n_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, networkId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "tms");
            final int _cursorIndexOfNetworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "n_id");
            final PingEntity _result;
            // Only the first matching row is read; extra rows with the same n_id are ignored, and
            // no match returns null.
            if (_cursor.moveToFirst()) {
                _result = new PingEntity(
                        _cursor.getString(_cursorIndexOfAddress),
                        _cursor.getLong(_cursorIndexOfPing),
                        _cursor.getLong(_cursorIndexOfNetworkId));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released back to Room's pool even when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
