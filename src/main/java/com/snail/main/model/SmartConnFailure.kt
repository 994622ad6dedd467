/*
 * Handles a failed smart-connection request. It settles the pending ad, logs timeout and DNS
 * errors to analytics, posts NO_CONNECTION and shows a failure toast.
 */
package com.snail.main.model

import app.debug.ToastUtil
import network.rx.AdErrorCode
import app.stats.Analytics
import com.github.shadowsocks.Core
import com.snail.main.model.CoreServerManager.adReady
import com.snail.main.model.CoreServerManager.postConnStatus
import com.snail.main.model.CoreServerManager.smartAdDispatcher
import com.supervpn.proxy.android.R

object SmartConnFailure : (AdErrorCode, String?) -> Unit {
    override fun invoke(errorCode: AdErrorCode, reason: String?) {
        // A ready ad is shown with showAd(false) and one not yet ready is interrupted; both
        // branches clear adReady.
        if (adReady.get()) {
            smartAdDispatcher?.showAd(false)
            adReady.set(false)
        } else {
            smartAdDispatcher?.interrupt()
            adReady.set(false)
        }
        when (errorCode) {
            AdErrorCode.OVER_TIME -> Analytics.logEvent("timeout")
            AdErrorCode.DNS_ERROR -> Analytics.logEvent("DNS_resolution_error")
            else -> Unit
        }
        postConnStatus(ConnectionInfo.NO_CONNECTION)
        // NO_AUTHORIZATION skips the toast, and every other code shows it.
        if (errorCode != AdErrorCode.NO_AUTHORIZATION) {
            ToastUtil.showShort(Core.app.getString(R.string.conn_failed))
        }
    }
}
