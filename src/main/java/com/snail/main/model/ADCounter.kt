package com.snail.main.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Entity(
    tableName = "ad_counter", primaryKeys = ["type", "showType"]
)
/**
 * The key is `type` and `showType`, so a placement keeps one show row and one click row.
 */
data class ADCounter(
    @ColumnInfo(name = "type", defaultValue = "0")
    var type: Int,
    @ColumnInfo(name = "count", defaultValue = "0")
    var count: Int,
    @ColumnInfo(name = "showType", defaultValue = "0")
    var showType: Int

) {

    /**
     * Not stored, so it is always 0 on rows loaded from the table.
     */
    @Ignore
    var ad_id: Int = 0

    override fun toString(): String {
        return "type = $type count = $count showTYpe:$showType"
    }

    @Dao
    interface CounterDao {
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun saveCount(adCounter: ADCounter)

        @Query("select * from ad_counter where type=:type and showType=:showType")
        fun queryByType(type: Int, showType: Int): ADCounter?


        @Query("delete from ad_counter")
        fun clearAll()

        /**
         * Sums the counts of one showType over all placements. SHOW_TYPE_CLICK (2) gives all clicks.
         */
        @Query("select ifnull(sum(count), 0) from ad_counter where showType=:type")
        fun countAll(type: Int): Int
    }

    companion object {
        const val SHOW_TYPE_SHOW = 1
        const val SHOW_TYPE_CLICK = 2
    }
}
