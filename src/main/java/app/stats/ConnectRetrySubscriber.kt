/*
 * Timer consumer that resends the connect report with the saved arguments after a non-200 reply.
 */
package app.stats

import io.reactivex.functions.Consumer

class ConnectRetrySubscriber(private val params: ConnectEventCallback) : Consumer<Int> {
    override fun accept(t: Int?) {
        //上报CONN事件
        NetworkEventReporter.postConnectEvent(params.ok, params.target, params.isNormalConn, params.useTime)
    }
}
