/*
 * Picks a server by pinging every entry and choosing at random among the valid results that avoid
 * the last chosen network. The pick reaches bestServer later on the main thread, and the locked
 * flag, set through cancel, stops both the ping and that callback.
 */
package app.main.events

import app.debug.PingEntity
import app.debug.PingUtil
import com.orhanobut.logger.Logger
import com.snail.main.dao.CoreDao
import com.snail.main.model.UsrConn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConnChooser {

    /**
     * Network ID of the last pick, skipped next time so repeated calls move on; -1 until the first
     * pick.
     */
    private var selectedNetworkId: Long = -1

    var locked = false

    /**
     * 自动选择服务器的策略
     * @param conns 全部的服务器列表
     * @param bestServer 选中服务器的回调
     */
    fun chooseBest(conns: List<UsrConn>, bestServer: (UsrConn) -> Unit) {
        val pingEntities = mutableListOf<PingEntity>()
        conns.forEach {
            val pingEntity = PingEntity(it.ip, networkId = it.network_id)
            pingEntities.add(pingEntity)
        }

        Logger.d("Server list $conns")

        var isRandom = false
        val newIdIndex = 0

        // The lock is checked again before the callback, so locking while the ping runs still
        // stops delivery.
        if (!locked) {
            PingUtil.startPing(pingEntities, timeout = 1, count = 3, launchPingAction = { pingList ->
                Logger.d("Complete Ping")
                // 缓存测速结果信息
                CoreDao.pingDao.saveAll(pingList)

                val newIdPingEntities = pingList.sortedWith(PingComparator())
                    .filter { pingResult ->
                        pingResult.networkId != selectedNetworkId && pingResult.isValid()
                    }

                isRandom = newIdPingEntities.isEmpty()

                GlobalScope.launch(Dispatchers.Main) {
                    Logger.d("PingList $pingList")
                    // With valid results the pick is random among the matching servers, otherwise
                    // among all of them; an empty conns list makes indices.random() throw
                    // NoSuchElementException.
                    val conn = if (!isRandom) {
                        // random server among the valid ping results
                        val matchingUConn = matchByNetworkId(newIdPingEntities, conns)
                        val newIndex = matchingUConn.indices.random()
                        matchingUConn[newIndex]!!
                    }
                    else {
                        // random one server
                        val randomIndex = conns.indices.random()
                        conns[randomIndex]
                    }

                    this@ConnChooser.selectedNetworkId = conn.network_id
                    Logger.d("Smart choose server isRandom:$isRandom random or origin index->${if (isRandom) 0 else newIdIndex} ConnInfo:$conn")


                    if (!locked) bestServer.invoke(conn)
                }

            })
        }
    }

    /**
     * Locks the chooser, so a ping still running calls back nobody.
     */
    fun cancel(locked: Boolean) {
        this.locked = locked
    }

    /**
     * Maps each ping result to the first server with the same network ID, or null if none matches;
     * the list keeps the ping order and length.
     */
    fun matchByNetworkId(pingEntities: List<PingEntity>, uConnList: List<UsrConn>): List<UsrConn?> {
        val matchingUConn = pingEntities.map { pingEntity ->
            uConnList.find { uConn -> pingEntity.networkId == uConn.network_id }
        }
        return matchingUConn
    }
}
