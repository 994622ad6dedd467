/*
 * A Runnable whose run simply calls startHeartBeat.
 */
package com.snail.main.model

import com.snail.main.model.CoreServerManager.startHeartBeat

object StartHeartBeatRunnable : Runnable {
    override fun run() {
        startHeartBeat()
    }
}
