/*
 * Sends one heartbeat for this device each time an Rx stream emits, and ignores the emitted
 * string. Success does nothing, and only a DEVICE_OFFLINE error calls closeServer and disposes
 * countDownDisable.
 */
package com.snail.main.model

import app.debug.DensityUtil
import app.main.events.request.AdRequester
import network.rx.AdErrorCode
import com.snail.main.model.CoreServerManager.closeServer
import com.snail.main.model.CoreServerManager.countDownDisable
import com.snail.net.http.callback.HandleErrorCallBack
import com.snail.net.http.entity.Empty
import io.reactivex.functions.Consumer

object HeartBeatSubscriber : Consumer<String> {
    override fun accept(t: String) {
        val deviceID = DensityUtil.deviceId()
        AdRequester.sendHeartBeat(deviceID, HandleErrorCallBack<Empty>({}, { errC, _ ->
            if (errC == AdErrorCode.DEVICE_OFFLINE) {
                closeServer(false, false)
                countDownDisable?.dispose()
            }
        }, false))
    }
}
