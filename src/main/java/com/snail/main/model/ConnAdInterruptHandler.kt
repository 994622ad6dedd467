/*
 * When the connect ad is interrupted, it marks the ad ready, wakes every thread waiting on the
 * lock, then interrupts the connection.
 */
package com.snail.main.model

internal object ConnAdInterruptHandler : Function0<Unit> {
	override fun invoke() {
		CoreServerManager.adReady.set(true)
		synchronized(CoreServerManager.lock) {(CoreServerManager.lock as java.lang.Object).notifyAll()}
		CoreServerManager.interruptConn()
	}
}
