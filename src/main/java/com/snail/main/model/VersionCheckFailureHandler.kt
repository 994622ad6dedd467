/*
 * On a failed version check, posts event 7 with an empty payload, the same event sent when no
 * version is available.
 */
package com.snail.main.model

import app.main.events.LiveDataEventBus
import network.rx.AdErrorCode

internal object VersionCheckFailureHandler:Function2<AdErrorCode,String?,Unit> {
    override fun invoke(errorCode: AdErrorCode, message: String?) {
        LiveDataEventBus.postValue(7,Any())
    }
}
