/*
 * Exposes AppProxyManager's app list and per-app selection to the UI, showing a loading indicator
 * on reload and hiding it when the manager's loading state turns false.
 */
package com.snail.conf.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.proxy.AppProxyManager
import com.snail.base.BaseViewModel
import com.snail.conf.model.ProxiedApp

class AppProxyViewModel : BaseViewModel() {


    init {
        AppProxyManager.proxiedApps
    }

    fun reload() {
        dispatchShowLoading()
        AppProxyManager.onLoad()

    }

    /**
     * Hiding the indicator happens only in this observer, so reload's indicator stays until a
     * lifecycle is bound here.
     */
    override fun onLifecycleBound(lifecycle: Lifecycle, lifecycleOwner: LifecycleOwner) {
        AppProxyManager.loadingState.observe(lifecycleOwner, Observer {
            if (!it) {
                dispatchHideLoading()
            }
        })
    }

    fun proxiedApps() = AppProxyManager.proxiedApps

    fun toggleApp(item: ProxiedApp) {
        AppProxyManager.toggleApp(item)
    }

    fun isSelected(app: ProxiedApp) = AppProxyManager.isSelected(app)
}
