/*
 * Reports a failed Ops fetch to the listener as false with no Ops, ignoring the error details.
 */
package com.snail.main.model

import network.rx.AdErrorCode

/**
 * 获取 Ops 失败
 */
internal class OpsFailureListener(private val listener: (Boolean, Ops?) -> Unit): Function2<AdErrorCode, String?, Unit> {
    override fun invoke(errorCode: AdErrorCode, message: String?) {
        listener(false, null)
    }
}
