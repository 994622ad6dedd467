/*
 * Runs when the connect ad request finishes. It ignores the success flag and the request, and
 * marks the ad ready for waiting threads.
 */
package com.snail.main.model

import com.snail.main.AdManager
import com.orhanobut.logger.Logger

internal object ConnAdTriggerListener : Function2<Boolean, AdManager.AdRequest, Unit> {
	override fun invoke(success: Boolean, adRequest: AdManager.AdRequest) {
		Logger.d("[AD]requestConnAD trigger!")
		// The flag is set before notifyAll, so a thread woken from the lock already sees it as
		// true.
		CoreServerManager.adReady.set(true)
		// wake the threads waiting for the ad
		synchronized(CoreServerManager.lock) {(CoreServerManager.lock as java.lang.Object).notifyAll()}
	}
}
