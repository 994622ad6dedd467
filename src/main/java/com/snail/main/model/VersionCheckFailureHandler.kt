package com.snail.main.model

import app.main.events.LiveDataEventBus
import network.rx.AdErrorCode

internal object VersionCheckFailureHandler:Function2<AdErrorCode,String?,Unit> {
    override fun invoke(p1: AdErrorCode, p2: String?) {
        // A failed check is posted the same way as having no new version.
        LiveDataEventBus.postValue(7,Any())
    }
}
