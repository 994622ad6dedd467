package com.snail.net.http.callback

import android.util.Log
import app.main.events.DomainManager
import network.rx.AdErrorCode
import network.rx.ApiException
import app.debug.DebugMenu
import app.debug.ToastUtil
import com.github.shadowsocks.Core
import com.supervpn.proxy.android.R
import e.f.a.g_2
import m.u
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

    override fun mapError(e: Throwable): AdErrorCode {
        Log.e("HandleErrorCallBack", "error>>>>>>>>>>>>>$e")
        // An exception of type u skips this generic log because its own branch below logs it with
        // request details, so it is not logged twice.
        val isRetrofitException = e is u

        if (!isRetrofitException) {
            g_2.c(e, "HandleErrorCallBack >>>>> ${e.message}")
        }
        e.printStackTrace()

        return when (e) {
            is ConnectException -> {
                showConnectError()
                AdErrorCode.CONNECT_ERROR
            }
            is UnknownHostException -> {
                // Only unresolved hosts and socket timeouts call DomainManager.rotateDomain; a
                // ConnectException and the other branches do not.
                DomainManager.rotateDomain()
                showConnectError()
                AdErrorCode.DNS_ERROR
            }
            is u -> {
                g_2.c(e, "HandleErrorCallBack >>>>> ${e.message} \n request:${(e as u).c().g().m().i()}\n${e.c().d()}")
                // When e.a() is 401, no toast is shown and the caller gets NO_AUTHORIZATION.
                if (e.a() == 401) {
                    AdErrorCode.NO_AUTHORIZATION
                }else{
                    showConnectError()
                    AdErrorCode.CONNECT_ERROR
                }
            }
            is SocketTimeoutException -> {
                showConnectError()
                DebugMenu.instance.toast("Test :超时执行域名切换")
                DomainManager.rotateDomain()
                AdErrorCode.OVER_TIME
            }
            is ApiException -> {//code错误返回的异常
                // No toast here: the error code comes from the exception, and the failed callback
                // decides what to show.
                e.errorCode
            }
            else -> {
                showConnectError()
                AdErrorCode.OTHER_ERROR
            }
        }
    }

    /**
     * showErrorToast is a var, so callers can silence toasts after construction.
     */
    fun showConnectError() {
        if (showErrorToast) {
            ToastUtil.showShort(Core.app.getString(R.string.public_conn_failed))
        }
    }

}
