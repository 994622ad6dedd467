package app.stats

import app.debug.DelayTimer
import app.debug.AppLogger
import j.a1
import j.h_2
import j.i_2
import java.io.IOException

class EventCallback : i_2 {
    override fun onFailure(call: h_2, e: IOException) {
        AppLogger.log("postEvent Failed -> ${e.message}")
        // Re-sends after 60 * 1000 / 6 = 10000. A newer fetchAdId call cancels the pending one.
        NetworkEventReporter.setEventDisposable(
            DelayTimer.delayedTrigger(60 * 1000L / 6).q(
                ConnectFlushSubscriber
            )
        )
    }

    override fun onResponse(call: h_2, response: a1) {
        AppLogger.log("postEvent Success -> " + "\n request:${call.l()} " + "\n" + "Code ${response.c()} " + "response->${response.a()?.i() ?: "null"} ! ")
        // Any reply code other than 200 also schedules a full re-send.
        if (response.c() != 200) {
            NetworkEventReporter.setEventDisposable(
                DelayTimer.delayedTrigger(60 * 1000L / 6).q(
                    EventFlushSubscriber
                )
            )
        }
    }
}
