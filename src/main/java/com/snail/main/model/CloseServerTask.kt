package com.snail.main.model

import app.debug.DensityUtil
import app.main.events.LiveDataEventBus
import com.github.shadowsocks.Core
import com.snail.main.AdManager

internal class CloseServerTask(private val needCloseServer: Boolean) : Runnable {
    override fun run() {
        // Stored before loadAndShow so every callback can clear it once the close is done.
        CoreServerManager.disconnDispatcher = AdManager.AdRequest(
            triggerGap = 3,
            activity = Core.mainAty,
            nextAction = { suc, adRequest ->
                CoreServerManager.performCloseSev(needCloseServer)
                if (!suc) {
                    // The server was closed above either way; only a failed ad posts this.
                    LiveDataEventBus.postValue2(11, false)
                }
                CoreServerManager.disconnDispatcher = null
            },
            triggerAction = loading@{
                // With no network, close at once instead of waiting for the ad.
                if (!DensityUtil.isNetworkAvailable(Core.app)) {
                    CoreServerManager.performCloseSev(needCloseServer)
                    CoreServerManager.disconnDispatcher = null
                    LiveDataEventBus.postValue2(11, false)
                    return@loading
                }
                CoreServerManager.postConnStatus(2)
            },
            interruptAction = {
                CoreServerManager.performCloseSev(needCloseServer)
                CoreServerManager.disconnDispatcher = null
                LiveDataEventBus.postValue2(11, false)
            },
            loadTimeOutTask = {
                CoreServerManager.postToResult(false)
            },
            needCloseActivityPageAutomatic = false
        )
        CoreServerManager.disconnDispatcher?.loadAndShow()
    }
}
