/*
 * Runnable fired when an ad load times out: it marks the request finished, posts failure to the
 * callback and posts a failed connection event.
 */
package app.main.events

import com.snail.main.AdManager

internal class ConnTimeoutTask constructor(private val loader: AdManager.AdRequest, private var callback: AdManager.AdRequest) : Runnable {
    override fun run() {
        loader.isFinished = true
        loader.post(false, callback)
        AdManager.postConnEvent(loader.postType, false)
    }
}
