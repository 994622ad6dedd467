package com.snail.main.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

/**
 * Whether a group (by g_id) is shown open (table `g_state`, one row per group).
 */
@Entity(tableName = "g_state")
data class GroupOpenState(
    @PrimaryKey
    @ColumnInfo(name = "g_id")
    var g_id: Long,
    @ColumnInfo(name = "isOpen")
    var isOpen: Boolean
) {
    @androidx.room.Dao
    interface Dao {
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun saveState(state: GroupOpenState)

        @Query("select * from g_state where g_id = :g_id")
        fun query(g_id: Long): GroupOpenState?
    }
}
