/*
 * Turns any Throwable that reaches an Rx request callback into an AdErrorCode, which
 * RxCallBack.onError then hands to the failed lambda together with the exception message. Every
 * error is logged first. Network failures and non-401 HTTP errors also show one shared
 * connection-failure toast, unless showErrorToast is false. DNS failures and timeouts also ask
 * DomainManager to switch domain before returning. An ApiException keeps the code it already
 * carries and shows no toast.
 */
package com.snail.net.http.callback

import android.util.Log
import app.main.events.DomainManager
import network.rx.AdErrorCode
import network.rx.ApiException
import app.debug.DebugMenu
import app.debug.ToastUtil
import com.github.shadowsocks.Core
import com.supervpn.proxy.android.R
import com.orhanobut.logger.Logger
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Rx默认的网络请求回调，当网络异常或lambda执行异常时进行统一处理
 */
open class HandleErrorCallBack<T>(
    success: ((T) -> Unit),
    failed: ((AdErrorCode, message: String?) -> Unit),
    var showErrorToast: Boolean = true
) : RxCallBack<T>(success, failed) {

    /**
     * RxCallBack calls this both for request errors and for exceptions thrown inside the success
     * lambda, so a bug in caller code can also produce a toast and a CONNECT_ERROR-style code
     * here.
     */
    override fun mapError(e: Throwable): AdErrorCode {
        Log.e("HandleErrorCallBack", "error>>>>>>>>>>>>>$e")
        // An HttpException skips this generic log because its own branch below logs it with
        // request details, so it is not logged twice.
        val isRetrofitException = e is HttpException

        if (!isRetrofitException) {
            Logger.e(e, "HandleErrorCallBack >>>>> ${e.message}")
        }
        e.printStackTrace()

        return when (e) {
            is ConnectException -> {
                showConnectError()
                AdErrorCode.CONNECT_ERROR
            }
            is UnknownHostException -> {
                // Only this branch and the timeout branch rotate the domain; a ConnectException or
                // an HTTP error keeps the current domain.
                DomainManager.rotateDomain()
                showConnectError()
                AdErrorCode.DNS_ERROR
            }
            is HttpException -> {
                Logger.e(e, "HandleErrorCallBack >>>>> ${e.message} \n request:${e.response()?.raw()?.request()?.url()}\n${e.response()?.errorBody()}")
                // When e.code() is 401, no toast is shown and the caller gets NO_AUTHORIZATION.
                if (e.code() == 401) {
                    AdErrorCode.NO_AUTHORIZATION
                }else{
                    showConnectError()
                    AdErrorCode.CONNECT_ERROR
                }
            }
            is SocketTimeoutException -> {
                showConnectError()
                DebugMenu.toast("Test :超时执行域名切换")
                DomainManager.rotateDomain()
                AdErrorCode.OVER_TIME
            }
            is ApiException -> {//code错误返回的异常
                // No toast here: the server answered, and the code comes from the exception itself
                // rather than from the exception type.
                e.getErrorCode()
            }
            else -> {
                showConnectError()
                AdErrorCode.OTHER_ERROR
            }
        }
    }

    /**
     * showErrorToast is read at call time and is a var, so a caller can silence toasts after
     * constructing the callback.
     */
    fun showConnectError() {
        if (showErrorToast) {
            ToastUtil.showShort(Core.app.getString(R.string.public_conn_failed))
        }
    }

}
