package app.main.events.conn

import com.snail.main.model.GroupItem

/**
 * Bus key 0: a server picked by hand in the server list (type 257) for the main screen.
 */
class ConnectionChange(private val connType: Int, private val item: GroupItem?) {
    fun connType(): Int = connType

    fun groupItem(): GroupItem? = item
}
