/*
 * OkHttp callback for the "use" connection report, keeping the original arguments so it can resend
 * them unchanged. On a network failure or any non-200 reply it schedules postConnectEvent after
 * delayedTrigger(60 * 1000 / 6 = 10000). The stored timer is disposed by the next
 * postConnectEvent, and each resend moves on to the next host.
 */
package app.stats

import app.debug.DelayTimer
import com.orhanobut.logger.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class ConnectEventCallback(
    val ok: Int,
    val target: String?,
    val isNormalConn: Boolean,
    val useTime: Long
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Logger.t("NET").d("postCONNEvent Failed -> ${e.message}")
        NetworkEventReporter.setConnectDisposable(
            DelayTimer.delayedTrigger(60 * 1000L / 6).subscribe(
                ConnectEventSubscriber(this)
            )
        )
    }

    override fun onResponse(call: Call, response: Response) {
        // Reading the body here consumes it; string() can be called only once per response.
        Logger.d("postCONNEvent Success -> " + "\n request:${call.request()} " + "\n" + "Code ${response.code()} response->${response.body()?.string() ?: "null"} ! ")
        if (response.code() != 200) {
            NetworkEventReporter.setConnectDisposable(
                DelayTimer.delayedTrigger(60 * 1000L / 6).subscribe(
                    ConnectRetrySubscriber(this)
                )
            )
        }
    }
}
