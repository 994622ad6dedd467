/*
 * Timer consumer that restarts postAppEvent after a non-200 reply.
 */
package app.stats

import io.reactivex.functions.Consumer

object EventFlushSubscriber : Consumer<Int> {
    override fun accept(t: Int?) {
        NetworkEventReporter.postAppEvent()
    }
}
