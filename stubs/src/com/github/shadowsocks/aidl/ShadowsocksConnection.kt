// Stand-in for the VPN engine (com.github.shadowsocks), which no registry serves: binds a
// callback to the simulated service kept by Core, which reports its state changes through it.
// No tunnel is built.
package com.github.shadowsocks.aidl

import android.content.Context
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService

class ShadowsocksConnection(private val listenForDeath: Boolean = false) {

    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun onServiceConnected(service: IShadowsocksService)
    }

    internal var callback: Callback? = null
        private set

    /**
     * Binds to the service: from now on every state change reaches the callback.
     */
    fun connect(context: Context, callback: Callback) {
        this.callback = callback
        callback.onServiceConnected(Core.bind(this))
    }
}
