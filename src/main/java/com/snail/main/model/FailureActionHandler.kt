/*
 * For any failure, ignores the error code and message and calls the action with null.
 */
package com.snail.main.model

import network.rx.AdErrorCode

internal class FailureActionHandler(private val action: (String?) -> Unit) :Function2<AdErrorCode,String?,Unit> {
    override fun invoke(errorCode: AdErrorCode, message: String?) {
        action(null)
    }
}
