/*
 * Mutable holder of the current connection: status, selected GroupItem and UsrConn, and connection
 * type and mode drawn from the companion codes.
 */
package com.snail.main.model

class ConnectionInfo {
    var connectionStatus = 0
    var currentItem: GroupItem? = null
    var currentUsrConn: UsrConn? = null
    var connType = DICT_CONN
    var connMode = MODE_AUTO

    /**
     * Statuses run 0 to 3, modes 0x80 to 0x84 and types 0x101 to 0x103, so the groups never
     * overlap.
     */
    companion object {
        const val NO_CONNECTION = 0x0
        const val CONNECTING = 0x1
        const val CONNECTED = 0x2
        const val DISCONNTING = 0x3
        const val MODE_AUTO = 0x80
        const val MODE_SS = 0x81
        const val MODE_TCP = 0x82
        const val MODE_UDP = 0x83
        const val MODE_HTTPS = 0x84
        const val DICT_CONN = 0x101
        const val SMART_CONN = 0x102
        const val FREE_CONN = 0x103
    }
}
