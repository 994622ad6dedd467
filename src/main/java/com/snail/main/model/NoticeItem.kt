package com.snail.main.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notice")
data class NoticeItem(
    var c: String?, var ccn: String?, var car: String?, @PrimaryKey(autoGenerate = true) var n_id: Long,
    var id: Long
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var hasShow = false

    interface Dao {
        fun getAll(): MutableList<NoticeItem>

        fun getById(id: Long): NoticeItem

        fun nextNotShowItem(): NoticeItem

        fun saveAll(it: MutableList<NoticeItem>)

        fun update(noticeItem: NoticeItem)

        fun deleteAll()

        fun deleteHasShow()
    }

}
