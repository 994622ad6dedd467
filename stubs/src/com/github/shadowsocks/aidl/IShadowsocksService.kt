// Stand-in for the VPN engine (com.github.shadowsocks), which no registry serves: the service
// handle a bound ShadowsocksConnection receives. No tunnel is built.
package com.github.shadowsocks.aidl

import com.github.shadowsocks.bg.BaseService

interface IShadowsocksService {
    val state: BaseService.State
}
