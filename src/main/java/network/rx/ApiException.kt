/*
 * Carries a failed result's error code and message to Rx subscribers.
 */
package network.rx

import android.content.Context

class ApiException(private val errorCode: AdErrorCode, override val message: String?, context: Context) : Exception(message) {

    fun getErrorCode(): AdErrorCode {
        return errorCode
    }


}
