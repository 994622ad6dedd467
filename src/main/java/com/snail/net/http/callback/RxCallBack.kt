package com.snail.net.http.callback

import network.rx.AdErrorCode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.observers.DisposableObserver

abstract class RxCallBack<T>(success: ((T) -> Unit), failed: ((AdErrorCode, message: String?) -> Unit)) :
        DisposableObserver<T>(), LifecycleObserver {
    var successCallback: ((T) -> Unit)? = success
    var failedCallback: ((AdErrorCode, message: String?) -> Unit)? = failed
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun handleLifecycle(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Only ON_DESTROY calls dispose(); every other lifecycle event is ignored.
            Lifecycle.Event.ON_DESTROY -> dispose()
            else -> {
            }
        }
    }

    /**
     * 回调出错
     */
    override fun onError(e: Throwable) {
        val code = mapError(e)
        // e.message may be null and is passed through as is.
        failedCallback?.invoke(code, e.message)
        onComplete()
    }


    /**
     * An exception thrown by the success lambda goes to onError, so it is mapped and reported through
     * failedCallback like a request error.
     */
    override fun onNext(result: T & Any) {
        try {
            successCallback?.invoke(result)
        } catch (e: Exception) {
            onError(e)
        }

    }

    override fun onComplete() {

    }

    abstract fun mapError(e: Throwable): AdErrorCode

}
