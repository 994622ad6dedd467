/*
 * When the smart ad request finishes, whether it succeeded or not, marks the ad ready and wakes
 * the threads waiting on the lock.
 */
package com.snail.main.model

import com.snail.main.AdManager

internal object SmartAdTriggerListener : Function2<Boolean, AdManager.AdRequest, Unit> {
	override fun invoke(success: Boolean, adRequest: AdManager.AdRequest) {
		CoreServerManager.adReady.set(true)
        // wake the threads waiting for the ad
        synchronized(CoreServerManager.lock) {(CoreServerManager.lock as java.lang.Object).notifyAll()}
	}
}
