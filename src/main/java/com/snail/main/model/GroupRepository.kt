/*
 * Keeps the group list as observable live data, filled from the local database or from a network
 * request that first replaces the stored data. getGroupsFromNet clears the database, saves the
 * groups and their network items, then calls getGroupsFromDao with a ping refresh.
 * getGroupsFromDao attaches each group's network items, has pkgData set the open state, connected
 * flag and stored ping, and publishes the list on the main thread. computeServerPin pings networks
 * one round at a time, saves the results and reposts the current list.
 */
package com.snail.main.model

import android.util.Log
import network.rx.AdErrorCode
import app.loader.LoadListenerHolder
import app.debug.PingEntity
import app.debug.PingUtil
import app.main.events.request.AdRequester
import com.snail.main.dao.CoreDao
import com.snail.net.http.callback.HandleErrorCallBack
import com.snail.utils.TBLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GroupRepository : LoadListenerHolder(){
    const val QUERY_TYPE_ALL = 0
    const val QUERY_TYPE_VIP = 1
    const val QUERY_TYPE_FREE = 2

    /**
     * Observers get the decorated list: it is assigned on the main thread by the loaders and
     * reposted after each ping round.
     */
    var groups = TBLiveData<List<Group>>()
    /**
     * Set to wall-clock milliseconds when a ping round's callback finishes.
     */
    var lastPingTime = 0L
    /**
     * Allows one ping round at a time: set true when a round starts and false only at the end of
     * its callback.
     */
    var inPingTask = false

    private fun computeServerPin(
        value: List<Group>,
        needUpdateConnStateInfo: Boolean
    ) {
        // A call made while a round runs is dropped, not queued, so its list is never pinged.
        if (inPingTask) {
            return
        }
        inPingTask = true
        val pingEntities = mutableListOf<PingEntity>()
        value.forEach { group ->
            group.network?.forEach {
                // Only the first address of each network is pinged, one entry per network. It
                // starts unmeasured until its ping answers.
                pingEntities.add(PingEntity(it.ip_list?.firstOrNull() ?: "", networkId = it.n_id))
            }
        }
        // 3 packets within a 3 s deadline: the round waits that long for the answers.
        PingUtil.startPing(pingEntities, 3, 3) { ping ->
            Log.e("TEST", "ping " + ping)
            // Only results from 1 to 99998 are written to the ping table.
            CoreDao.pingDao.saveAll(ping.filter {
                it.ping in 1..99998
            })
            // Fills in the list that is published now, not the list this round was started with.
            pkgPing(groups.value)
            lastPingTime = System.currentTimeMillis()
            // The same list is posted again so that observers see the ping values changed in
            // place.
            groups.postValue(groups.value)
            inPingTask = false
        }
    }

    /**
     * Each network gets its stored ping by n_id, or -1 when none is stored.
     */
    private fun pkgPing(value: List<Group>?) {
        value ?: return
        value.forEach {
            it.network?.forEach {
                val pingEntity =
                    CoreDao.pingDao.findByNetworkId(it.n_id)
                it.ping = pingEntity?.ping ?: -1
            }
        }
    }

    /**
     * pkgData reads this state back into each group's open flag, and a group with no stored state
     * counts as closed.
     */
    fun changeGroupOpenStatus(groupId: Long, isOpen: Boolean) {
        CoreDao
            .groupOpenStateDao
            .saveState(
                GroupOpenState(
                    groupId,
                    isOpen
                )
            )
    }

    /**
     * The database reads here run on the calling thread, and an unknown query type publishes an
     * empty list.
     */
    fun getGroupsFromDao(queryType: Int, needRefreshPing: Boolean = false) {
        // VIP groups are stored with type 1, free groups with type 0
        val allGroup: List<Group> = when (queryType) {
            QUERY_TYPE_ALL -> CoreDao.groupDao.getAllGroup()
            QUERY_TYPE_VIP -> CoreDao.groupDao
                .getGroupByType(1)
            QUERY_TYPE_FREE -> CoreDao.groupDao
                .getGroupByType(0)
            else -> emptyList()
        }
        allGroup.forEach {
            // Network items are matched by both the group id and its g_l value.
            it.network = CoreDao.groupItemDao.getGroupItemByGidAndType(it.g_id, it.g_l)
        }

        GlobalScope.launch(Dispatchers.Main) {
            groups.value = pkgData(allGroup)
            if (needRefreshPing) {
                // Pings always cover every group: for a VIP or free query, all groups are reloaded
                // with their networks so that no network goes unmeasured.
                computeServerPin(if (queryType == QUERY_TYPE_ALL) {
                    allGroup
                } else {
                    CoreDao.groupDao.getAllGroup().onEach {
                        it.network = CoreDao.groupItemDao.getGroupItemByGidAndType(it.g_id, it.g_l)
                    }
                }, false)
            }
        }

    }

    fun getGroupsFromNet(
        queryType: Int
    ) {
        // Listeners are told the load started before the request is sent.
        loadListener?.onLoadStart()

        AdRequester.requester.request(HandleErrorCallBack<MutableList<Group>>({ group_list ->
            GlobalScope.launch(Dispatchers.Main) {
                async {
                    // Clearing first means the database holds only the latest response.
                    CoreDao.clearAll()
                    CoreDao.groupDao.saveAll(group_list!!)
                    group_list?.forEach {
                        CoreDao.groupItemDao.saveGroupItems(
                            it.network?.apply {
                                // Items are stored apart from their group, so each one is given
                                // its parent's g_id for the later lookup by group id.
                                forEach { item ->
                                    item.g_id = it.g_id
                                }
                            }
                        )
                    }
                    // Reloading with needRefreshPing true starts a ping round over the fresh data.
                    getGroupsFromDao(queryType, true)
                }

                // This runs without waiting for the async block, so success can be reported before
                // the saved groups are published.
                loadListener?.onLoadSuccess()
            }
        }, { code, msg ->
            if (code == AdErrorCode.NO_SERVER) {
                // Only a NO_SERVER error empties the cache and the list; other errors leave the
                // cached groups in place.
                CoreDao.clearAll()
                groups.value = emptyList()
            }
            loadListener?.onLoadFailed()
        }))
    }

    suspend fun pkgData(groupsFromDB: List<Group>): List<Group> {
        // Runs on the IO dispatcher, changes the groups in place and returns the same list.
        return withContext(Dispatchers.IO) {
            // When both connections are present, currentUsrConn takes priority over currentItem.
            val currentUsrConn = CoreServerManager.connStateInfo.value?.currentUsrConn
            val currentServerConn = CoreServerManager.connStateInfo.value?.currentItem
            groupsFromDB.forEach {
                val state = CoreDao.groupOpenStateDao.query(it.g_id)
                it.open = state?.isOpen ?: false
                it.network?.forEach {
                    if (currentUsrConn != null || currentServerConn != null) {
                        if (CoreServerManager.connStateInfo.value?.connectionStatus == ConnectionInfo.CONNECTED) {
                            if (currentUsrConn != null) {
                                // For example, freeType 1 with a network_id equal to n_id marks
                                // the network connected, while freeType 0 or 2 never does.
                                it.isConnected =
                                    currentUsrConn.freeType != 0 && currentUsrConn.freeType != 2
                                            && currentUsrConn.network_id == it.n_id
                            } else {
                                // Used only when there is no user connection: a server item whose
                                // n_l is 0 never counts as connected.
                                it.isConnected =
                                    currentServerConn!!.n_l != 0
                                            && it.n_id == currentServerConn.n_id
                            }
                        } else {
                            //未连接
                            it.isConnected = false
                        }
                    } else {
                        it.isConnected = false
                    }

                    val pingEntity = CoreDao.pingDao.findByNetworkId(it.n_id)
                    // A missing ping is 0 here, whereas pkgPing uses -1.
                    it.ping = pingEntity?.ping ?: 0L
                }
            }
            groupsFromDB
        }
    }
}
