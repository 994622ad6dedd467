/*
 * Timer consumer that restarts postAppEvent after a network failure.
 */
package app.stats

import io.reactivex.functions.Consumer

object EventRetrySubscriber : Consumer<Int> {
    override fun accept(t: Int?) {
        NetworkEventReporter.postAppEvent()
    }
}
