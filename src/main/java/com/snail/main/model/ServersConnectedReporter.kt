/*
 * Ignores its string argument, records the current profile's host as a user property, then posts a
 * connected event.
 */
package com.snail.main.model

import app.stats.Analytics
import com.github.shadowsocks.Core

internal object ServersConnectedReporter : Function1<String, Unit> {
    override fun invoke(it: String) {
        Analytics.setUserProperty(
            /* name = */ "Servers_connected",
            /* value = */ Core.currentProfile?.first?.host
        )
        CoreServerManager.postConnEvent(true)
    }
}
