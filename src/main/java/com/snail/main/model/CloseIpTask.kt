/*
 * Runnable that closes the server connection for the IP held in the shared reference.
 */
package com.snail.main.model

import kotlin.jvm.internal.Ref

internal class CloseIpTask(private val closeIp: Ref.ObjectRef<String>): Runnable {
    override fun run() {
        CoreServerManager.closeFromServer(closeIp.element)
    }
}
