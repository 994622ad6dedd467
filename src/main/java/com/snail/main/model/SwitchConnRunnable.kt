/*
 * A Runnable that reconnects by type: DICT_CONN calls startConnection on connItem, FREE_CONN calls
 * smartConn with needAD false, and any other connType does nothing.
 */
package com.snail.main.model

import com.snail.main.model.CoreServerManager.smartConn
import com.snail.main.model.CoreServerManager.startConnection

class SwitchConnRunnable(private val connType: Int, private val connItem: GroupItem?) :
    Runnable {
    override fun run() {
        when (connType) {
            ConnectionInfo.DICT_CONN -> startConnection(connItem, null, false)
            ConnectionInfo.FREE_CONN -> smartConn(needAD = false)
        }
    }
}
