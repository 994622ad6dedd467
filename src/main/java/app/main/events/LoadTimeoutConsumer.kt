package app.main.events

import app.debug.AppLogger
import com.snail.main.AdManager
import io.reactivex.functions.Consumer

class LoadTimeoutConsumer constructor(private val owner: AdManager.AdRequest): Consumer<Int> {
    override fun accept(t: Int?) {
        AppLogger.debug("[AD]load time out!")
        // On timeout only the request's callback runs; the Int value is ignored.
        owner.callback.run()
    }
}
