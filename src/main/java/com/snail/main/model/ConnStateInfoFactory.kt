/*
 * Supplies a new LiveData holding a default ConnectionInfo on every call.
 */
package com.snail.main.model

import androidx.lifecycle.MutableLiveData

internal object ConnStateInfoFactory : Function0<MutableLiveData<ConnectionInfo>> {
    override fun invoke(): MutableLiveData<ConnectionInfo> = MutableLiveData(ConnectionInfo())
}
