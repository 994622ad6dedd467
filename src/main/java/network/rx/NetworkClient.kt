/*
 * Holds a context and an engine set by init, and subscribes observables of BaseHttpResult to
 * RxCallBack subscribers. Every path debounces by one second, then either unwraps to the payload
 * or keeps the whole result; both turn a non-success result into an ApiException error. The OnMain
 * variants add io subscription and a main-thread observeOn before delegating.
 */
package network.rx

import android.content.Context
import com.snail.net.http.callback.RxCallBack
import com.snail.net.http.entity.BaseHttpResult
import com.snail.net.http.entity.HttpConfig
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates
import java.util.concurrent.TimeUnit

abstract class NetworkClient<T : Any> {

    /**
     * Reading either property before init throws IllegalStateException.
     */
    var coreEngine: T by Delegates.notNull()
    var context: Context by Delegates.notNull()

    abstract fun createEngine(context: Context, httpConfig: HttpConfig): T

    abstract fun configure(engine: T)

    /**
     * Context is stored before the engine is created, and configure gets the finished engine;
     * transformers read context when raising ApiException, so init must run before any failed
     * result is mapped.
     */
    open fun init(context: Context, httpConfig: HttpConfig) {
        this.context = context
        this.coreEngine = createEngine(context, httpConfig)
        this.configure(coreEngine)
    }


    /**
     * An item followed by another within one second is dropped, so only the last of a burst
     * reaches the subscriber.
     */
    open fun <R> subscribeUnwrapped(observable: Observable<BaseHttpResult<R>>, subscriber: RxCallBack<R>) {
        observable
            .debounce(1000, TimeUnit.MILLISECONDS)
            .compose(unwrapTransformer<R>())
            .subscribe(subscriber)
    }

    open fun <R> subscribeUnwrappedOnMain(observable: Observable<BaseHttpResult<R>>, subscriber: RxCallBack<R>) {
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let {
                subscribeUnwrapped(it, subscriber)
            }
    }

    open fun <R> subscribeRawOnMain(observable: Observable<BaseHttpResult<R>>, subscriber: RxCallBack<BaseHttpResult<R>>) {
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let {
                subscribeRaw(it, subscriber)
            }
    }


    open fun <R> subscribeRaw(observable: Observable<BaseHttpResult<R>>, subscriber: RxCallBack<BaseHttpResult<R>>) {
        observable
            .debounce(1000, TimeUnit.MILLISECONDS)
            .compose(checkTransformer<R>())
            .subscribe(subscriber)
    }

    private fun <R> unwrapTransformer(): ObservableTransformer<BaseHttpResult<R>, R> {
        return ResultUnwrapTransformer<R>(this)
    }

    private fun <R> checkTransformer(): ObservableTransformer<BaseHttpResult<R>, BaseHttpResult<R>> {
        return ResultCheckTransformer<R>(this)
    }


}
