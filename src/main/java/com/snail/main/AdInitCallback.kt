/*
 * When Mobile Ads initialization completes, posts an ADState built with 1 to AdManager.initState;
 * postValue allows this from any thread.
 */
package com.snail.main

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object AdInitCallback : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        status.adapterStatusMap
        AdManager.initState.postValue(AdManager.ADState(1))
    }
}
