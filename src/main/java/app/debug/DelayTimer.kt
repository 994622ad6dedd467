/*
 * Gives one Observable that emits the single value 2 after the given milliseconds, subscribed on
 * the computation scheduler and delivered on the main thread.
 */
package app.debug

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object DelayTimer {

    fun delayedTrigger(delay: Long): Observable<Int> {
        return Observable.just(2).delay(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
    }
}
