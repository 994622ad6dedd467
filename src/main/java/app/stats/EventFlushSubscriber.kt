package app.stats

object EventFlushSubscriber : f.a.s.c_2<Int> {
    override fun accept(t: Int?) {
        // Scheduled after a reply other than 200; repeats the whole launch event.
        NetworkEventReporter.fetchAdId()
    }
}
