package com.snail.main.model

import com.snail.main.model.CoreServerManager.smartConn
import com.snail.main.model.CoreServerManager.startConnection

class SwitchConnRunnable(private val connType: Int, private val connItem: GroupItem?) :
    Runnable {
    override fun run() {
        // Any connType other than 257 or 259 does nothing.
        when (connType) {
            257 -> startConnection(connItem, null, false)
            259 -> smartConn(needAD = false)
        }
    }
}
