package app.stats

object ConnectFlushSubscriber : f.a.s.c_2<Int> {
    override fun accept(t: Int?) {
        // Repeats the launch event from the ad id lookup onward, picking the next host.
        NetworkEventReporter.fetchAdId()
    }
}
