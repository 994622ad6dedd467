/*
 * Logs whether the first ping result is valid. It records an analytics event only when the result
 * is valid.
 */
package com.snail.main.model

import app.debug.PingEntity
import app.stats.Analytics
import com.orhanobut.logger.Logger

internal object PingResultLogger : Function1<List<PingEntity>, Unit> {
    override fun invoke(t: List<PingEntity>) {
        // Only the first entry is read, and an empty list makes first() throw.
        if (t.first().isValid()) {
            Logger.d("[EVENT] ping google finish ->success "+t.first().ping)
            Analytics.logEvent("connected_ping_success")
        } else {
            Logger.d( "[EVENT] ping google finish ->failed "+t.first().ping)
        }
    }
}
