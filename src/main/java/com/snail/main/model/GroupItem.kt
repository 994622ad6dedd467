package com.snail.main.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * One server (table `group_item`) of the group with the same g_id. n_id is the server's network
 * id, n_l its type (0 free, 1 VIP), ip_list is stored as a JSON array.
 */
@Entity(tableName = "group_item")
data class GroupItem(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long,
    @ColumnInfo(name = "n_n")
    var n_n: String?,
    @ColumnInfo(name = "n_id")
    var n_id: Long,
    @ColumnInfo(name = "n_r")
    var n_r: Int,
    @ColumnInfo(name = "n_i")
    var n_i: String?,
    @ColumnInfo(name = "n_n_m")
    var n_n_m: String?,
    @ColumnInfo(name = "ip_list")
    var ip_list: List<String>?,
    @ColumnInfo(name = "g_id")
    var g_id: Long,
    @ColumnInfo(name = "n_l")
    var n_l: Int,
    @ColumnInfo(name = "ctn")
    var ctn: String?
) {
    /**
     * Ping in ms from the p_item table; not stored here.
     */
    @Ignore
    var ping: Long = 0L

    @Ignore
    var isConnected: Boolean? = false

    /**
     * The ping as shown: "35ms" when measured (1 to 99998), otherwise "--".
     */
    val formatPing: String
        get() = if (ping in 1..99998) "${ping}ms" else "--"

    /**
     * Converts ip_list to and from its TEXT column.
     */
    object IpListConverter {
        private val gson = Gson()

        @TypeConverter
        @JvmStatic
        fun fromList(list: List<String>?): String? = list?.let { gson.toJson(it) }

        @TypeConverter
        @JvmStatic
        fun toList(text: String?): List<String>? =
            text?.let { gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) }
    }

    @Dao
    interface GroupItemDao {
        @Query("select * from group_item where n_id = :n_id limit 1")
        fun getGroupItemByID(n_id: Long): GroupItem?

        @Query("select * from group_item where g_id = :g_id and n_l = :type")
        fun getGroupItemByGidAndType(g_id: Long, type: Int): List<GroupItem>?

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun saveGroupItem(item: GroupItem)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun saveGroupItems(items: List<GroupItem>?)

        @Query("delete from group_item")
        fun deleteAll()
    }
}
