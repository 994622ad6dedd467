/*
 * When the smart ad is interrupted, it marks the ad ready, wakes all lock waiters, and then
 * interrupts the connection.
 */
package com.snail.main.model

internal object SmartAdInterruptHandler : Function0<Unit> {
	override fun invoke() {
		CoreServerManager.adReady.set(true)
        synchronized(CoreServerManager.lock) {(CoreServerManager.lock as java.lang.Object).notifyAll()}
        CoreServerManager.interruptConn()
	}
}
