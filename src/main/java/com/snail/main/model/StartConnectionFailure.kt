/*
 * Handles the failure of a connection started for a chosen line. It posts a failure event and a
 * false event, settles the pending ad held by adDispatcher, logs timeout or DNS errors to
 * analytics, posts NO_CONNECTION, and shows a toast unless authorization was refused.
 */
package com.snail.main.model

import app.debug.ToastUtil
import network.rx.AdErrorCode
import app.stats.Analytics
import com.github.shadowsocks.Core
import com.snail.main.model.CoreServerManager.adDispatcher
import com.snail.main.model.CoreServerManager.adReady
import com.snail.main.model.CoreServerManager.postConnEvent
import com.snail.main.model.CoreServerManager.postConnStatus
import com.supervpn.proxy.android.R

object StartConnectionFailure : (AdErrorCode, String?) -> Unit {
    override fun invoke(errorCode: AdErrorCode, reason: String?) {
        postConnEvent(3, "", true, 0L)
        postConnEvent(false)
        // A ready ad is shown with showAd(false) and otherwise interrupted; adReady is cleared
        // either way.
        if (adReady.get()) {
            adDispatcher?.showAd(false)
            adReady.set(false)
        } else {
            adDispatcher?.interrupt()
            adReady.set(false)
        }
        when (errorCode) {
            AdErrorCode.OVER_TIME -> Analytics.logEvent("timeout")
            AdErrorCode.DNS_ERROR -> Analytics.logEvent("DNS_resolution_error")
            else -> Unit
        }
        postConnStatus(ConnectionInfo.NO_CONNECTION)
        if (errorCode != AdErrorCode.NO_AUTHORIZATION) {
            ToastUtil.showShort(Core.app.getString(R.string.conn_failed))
        }
    }
}
