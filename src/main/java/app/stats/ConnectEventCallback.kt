package app.stats

import app.debug.DelayTimer
import app.debug.AppLogger
import j.a1
import j.h_2
import j.i_2
import java.io.IOException

class ConnectEventCallback(
    val ok: Int,
    val target: String?,
    val smart: Boolean,
    val useTime: Long
) : i_2 {

    override fun onFailure(call: h_2, e: IOException) {
        AppLogger.logWithTag("NET", "postCONNEvent Failed -> ${e.message}")
        // Retries after 60 * 1000 / 6 = 10000. The retry goes to the next host, and the next post
        // cancels it.
        NetworkEventReporter.setConnectDisposable(
            DelayTimer.delayedTrigger(60 * 1000L / 6).q(
                ConnectEventSubscriber(this)
            )
        )
    }

    override fun onResponse(call: h_2, response: a1) {
        AppLogger.log("postCONNEvent Success -> " + "\n request:${call.l()} " + "\n" + "Code ${response.c()} response->${response.a()?.i() ?: "null"} ! ")
        // Any reply code other than 200 schedules the same delayed re-send with the original
        // arguments.
        if (response.c() != 200) {
            NetworkEventReporter.setConnectDisposable(
                DelayTimer.delayedTrigger(60 * 1000L / 6).q(
                    ConnectRetrySubscriber(this)
                )
            )
        }
    }
}
