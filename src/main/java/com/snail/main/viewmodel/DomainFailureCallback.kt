package com.snail.main.viewmodel

import app.debug.AppLogger
import network.rx.AdErrorCode
import app.stats.Analytics

object DomainFailureCallback:(AdErrorCode,String?)->Unit by { errorCode,errorMsg ->
    if(errorCode == AdErrorCode.OVER_TIME){
        Analytics.logEvent("adminads_timeout", null)
    }
    AppLogger.log("[AD]Domain request failed $errorMsg")
}
