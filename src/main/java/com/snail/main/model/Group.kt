package com.snail.main.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

/**
 * A server group (table `group`), as the API sends it with its servers in `network`.
 * g_l is the group type: 1 VIP, 0 free.
 */
@Entity(tableName = "group")
data class Group(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long,
    @ColumnInfo(name = "g_n")
    var g_n: String?,
    @ColumnInfo(name = "g_n_m")
    var g_n_m: String?,
    @ColumnInfo(name = "g_id")
    var g_id: Long,
    @ColumnInfo(name = "g_r")
    var g_r: Int,
    @ColumnInfo(name = "g_i")
    var g_i: String?,
    @ColumnInfo(name = "g_l")
    var g_l: Int
) {
    /**
     * The group's servers. Not stored here: they live in group_item under this g_id.
     */
    @Ignore
    var network: List<GroupItem>? = null

    @Ignore
    var open: Boolean = false

    @Dao
    interface GroupDao {
        @Query("select * from `group`")
        fun getAllGroup(): List<Group>

        @Query("select * from `group` where g_l = :type")
        fun getGroupByType(type: Int): List<Group>

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun saveAll(groups: List<Group>)

        @Query("delete from `group`")
        fun deleteAll()
    }
}
