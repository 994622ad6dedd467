package com.snail.main.model

import app.debug.DensityUtil
import app.main.events.LiveDataEventBus
import com.github.shadowsocks.Core
import com.snail.main.AdManager

internal class CloseServerTask(private val needCloseServer: Boolean) : Runnable {
    override fun run() {
        // Stored before loadAndShow so every callback can clear it once the close is done.
        CoreServerManager.disconnDispatcher = AdManager.AdRequest(
            3,
            Core.mainAty,
            post = { suc, adRequest ->
                CoreServerManager.performCloseSev(needCloseServer)
                if (!suc) {
                    // The server was closed above either way; only a failed ad posts this.
                    LiveDataEventBus.postValue2(11, false)
                }
                CoreServerManager.disconnDispatcher = null
            },
            canNotShow = {
                CoreServerManager.performCloseSev(needCloseServer)
                CoreServerManager.disconnDispatcher = null
                LiveDataEventBus.postValue2(11, false)
            },
            onInterrupted = {
                CoreServerManager.performCloseSev(needCloseServer)
                CoreServerManager.disconnDispatcher = null
                LiveDataEventBus.postValue2(11, false)
            },
            onBeforeShow = loading@{
                // With no network, close at once instead of waiting for the ad.
                if (!DensityUtil.isNetworkAvailable(Core.app)) {
                    CoreServerManager.performCloseSev(needCloseServer)
                    CoreServerManager.disconnDispatcher = null
                    LiveDataEventBus.postValue2(11, false)
                    return@loading
                }
                CoreServerManager.postConnStatus(2)
            }
        )
        CoreServerManager.disconnDispatcher?.loadAndShow()
    }
}
