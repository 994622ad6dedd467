// Stand-in for the VPN engine (com.github.shadowsocks), which no registry serves: only the
// service states the app reads. No tunnel is built.
package com.github.shadowsocks.bg

object BaseService {
    /**
     * The engine's service state, as reported to ShadowsocksConnection.Callback.stateChanged.
     */
    enum class State {
        Idle,
        Connecting,
        Connected,
        Stopping,
        Stopped
    }
}
