package com.snail.net.http.callback

import network.rx.AdErrorCode
import d.q.k_2
import d.q.p
import d.q.q
import d.q.y
import f.a.u.a

abstract class RxCallBack<T>(success: ((T) -> Unit), failed: ((AdErrorCode, message: String?) -> Unit)) :
        a<T>(), p {
    var successCallback: ((T) -> Unit)? = success
    var failedCallback: ((AdErrorCode, message: String?) -> Unit)? = failed
    @y(k_2.a.ON_DESTROY)
    fun handleLifecycle(source: q, event: k_2.a) {
        when (event) {
            // Only ON_DESTROY calls g(); every other lifecycle event is ignored.
            k_2.a.ON_DESTROY -> g()
            else -> {
            }
        }
    }

    /**
     * 回调出错
     */
    override fun k(e: Throwable) {
        val code = mapError(e)
        // e.message may be null and is passed through as is.
        failedCallback?.invoke(code, e.message)
        a()
    }


    /**
     * An exception thrown by the success lambda goes to k, so it is mapped and reported through
     * failedCallback like a request error.
     */
    override fun l(result: T) {
        try {
            successCallback?.invoke(result)
        } catch (e: Exception) {
            k(e)
        }

    }

    override fun a() {

    }

    abstract fun mapError(e: Throwable): AdErrorCode

}
