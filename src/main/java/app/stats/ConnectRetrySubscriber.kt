package app.stats

class ConnectRetrySubscriber(private val params: ConnectEventCallback) : f.a.s.c_2<Int> {
    /**
     * Same re-send as ConnectEventSubscriber, scheduled after a reply other than 200.
     */
    override fun accept(t: Int?) {
        //上报CONN事件
        NetworkEventReporter.postConnectEvent(params.ok, params.target, params.smart, params.useTime)
    }
}
