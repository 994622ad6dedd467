/*
 * OkHttp callback for the launch event post; on a network failure or a non-200 reply it schedules
 * postAppEvent again, which picks the next host.
 */
package app.stats

import app.debug.DelayTimer
import com.orhanobut.logger.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class EventCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.d("postEvent Failed -> ${e.message}")
        // Re-sends after 60 * 1000 / 6 = 10000. A newer postAppEvent call cancels the pending one.
        NetworkEventReporter.setEventDisposable(
            DelayTimer.delayedTrigger(60 * 1000L / 6).subscribe(
                EventRetrySubscriber
            )
        )
    }

    override fun onResponse(call: Call, response: Response) {
        Logger.d("postEvent Success -> " + "\n request:${call.request()} " + "\n" + "Code ${response.code()} " + "response->${response.body()?.string() ?: "null"} ! ")
        // A non-200 answer is handled like a failure, with the same 10000 delay, through
        // EventFlushSubscriber.
        if (response.code() != 200) {
            NetworkEventReporter.setEventDisposable(
                DelayTimer.delayedTrigger(60 * 1000L / 6).subscribe(
                    EventFlushSubscriber
                )
            )
        }
    }
}
