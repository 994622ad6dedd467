/*
 * RxJava consumer for a load timeout: the emitted value is ignored, and the request's callback
 * runs.
 */
package app.main.events

import com.orhanobut.logger.Logger
import com.snail.main.AdManager
import io.reactivex.functions.Consumer

class LoadTimeoutConsumer constructor(private val owner: AdManager.AdRequest): Consumer<Int> {
    override fun accept(t: Int?) {
        Logger.d("[AD]load time out!")
        owner.callback.run()
    }
}
