package com.snail.main.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

@Entity(
    tableName = "ad_counter"
)
/**
 * The key is `type` alone. Saving the same type with another showType replaces that row rather
 * than adding a second one.
 */
data class ADCounter(
    @PrimaryKey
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
         * Counts rows for one showType. SHOW_TYPE_CLICK (2) gives the number of click rows.
         */
        @Query("select count(*) from ad_counter where showType=:type")
        fun countAll(type: Int): Int
    }

    companion object {
        const val SHOW_TYPE_SHOW = 1
        const val SHOW_TYPE_CLICK = 2
    }
}
