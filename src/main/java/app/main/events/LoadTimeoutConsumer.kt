package app.main.events

import app.debug.AppLogger
import com.snail.main.AdManager
import f.a.s.c_2

class LoadTimeoutConsumer<T> constructor(private val owner: AdManager.AdRequest): c_2<Int> {
    override fun accept(t: Int?) {
        AppLogger.debug("[AD]load time out!")
        // On timeout only the request's callback runs; the Int value is ignored.
        owner.callback.run()
    }
}
