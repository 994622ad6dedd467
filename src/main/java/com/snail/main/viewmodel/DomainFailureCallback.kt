/*
 * Error handler for the ad-config request: logs every failure message, and sends an analytics
 * event only on timeout.
 */
package com.snail.main.viewmodel

import com.orhanobut.logger.Logger
import network.rx.AdErrorCode
import app.stats.Analytics

object DomainFailureCallback:(AdErrorCode,String?)->Unit by { errorCode,errorMsg ->
    if(errorCode == AdErrorCode.OVER_TIME){
        Analytics.logEvent("adminads_timeout", null)
    }
    Logger.d("[AD]Domain request failed $errorMsg")
}
