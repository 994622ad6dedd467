package com.snail.main.model

import app.debug.DensityUtil
import com.github.shadowsocks.Core
import com.snail.main.AdManager

internal class CloseServerTask(private val showResult: Boolean) : Runnable {
    override fun run() {
        // Stored before loadAndShow so every callback can clear it once the close is done. Each
        // path stops the service once; performCloseSev opens the one result page.
        CoreServerManager.disconnDispatcher = AdManager.AdRequest(
            AdManager.AD_TYPE_DISCONN,
            Core.mainAty,
            post = { suc, adRequest ->
                // An ad shown after the no-network close below ends here too: it closes nothing more.
                if (CoreServerManager.disconnDispatcher !== adRequest) return@AdRequest
                CoreServerManager.performCloseSev(showResult)
                CoreServerManager.disconnDispatcher = null
            },
            canNotShow = {
                CoreServerManager.performCloseSev(showResult)
                CoreServerManager.disconnDispatcher = null
            },
            onInterrupted = {
                CoreServerManager.performCloseSev(showResult)
                CoreServerManager.disconnDispatcher = null
            },
            onBeforeShow = loading@{
                // With no network, close at once instead of waiting for the ad.
                if (!DensityUtil.isNetworkAvailable(Core.app)) {
                    CoreServerManager.performCloseSev(showResult)
                    CoreServerManager.disconnDispatcher = null
                    return@loading
                }
                CoreServerManager.postConnStatus(ConnectionInfo.CONNECTED)
            }
        )
        CoreServerManager.disconnDispatcher?.loadAndShow()
    }
}
