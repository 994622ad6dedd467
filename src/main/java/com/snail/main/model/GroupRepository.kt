package com.snail.main.model

import android.util.Log
import network.rx.AdErrorCode
import app.loader.LoadListenerHolder
import app.debug.PingEntity
import app.debug.PingUtil
import app.core.remote.api.AdRequester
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

    var groups = TBLiveData<List<Group>>()
    var lastPingTime = 0L
    var inPingTask = false

    private fun computeServerPin(
        value: List<Group>,
        needUpdateConnStateInfo: Boolean
    ) {
        // While a ping round runs, further calls return at once; the flag is cleared only in the
        // ping callback.
        if (inPingTask) {
            return
        }
        inPingTask = true
        val pingEntities = mutableListOf<PingEntity>()
        value.forEach { group ->
            group.network?.forEach {
                // Only the first address of each network is pinged, one entry per network.
                pingEntities.add(PingEntity(it.ip_list?.firstOrNull() ?: "", 0, it.n_id))
            }
        }
        PingUtil.startPing(pingEntities, 0, 3) { ping ->
            Log.e("TEST", "ping " + ping)
            CoreDao.helper.pingEntityDao().saveAll(ping.filter {
                // Results outside 1..99998, including 0, are not saved, so lookups keep any ping
                // saved earlier for that network.
                it.timestamp in 1..99998
            })
            // Pings are applied to the list currently shown, not the list passed in, then reposted
            // so observers redraw.
            pkgPing(groups.value)
            lastPingTime = System.currentTimeMillis()
            groups.postValue(groups.value)
            inPingTask = false
        }
    }

    private fun pkgPing(value: List<Group>?) {
        value ?: return
        value.forEach {
            it.network?.forEach {
                val pingEntity =
                    CoreDao.helper.pingEntityDao().findByNetworkId(it.n_id)
                // -1 marks a network with no stored ping here, while pkgData uses 0.
                it.ping = pingEntity?.timestamp ?: -1
            }
        }
    }

    fun changeGroupOpenStatus(groupId: Long, isOpen: Boolean) {
        CoreDao
            .helper
            .groupOpenStateDao()
            .saveState(
                GroupOpenState(
                    groupId,
                    isOpen
                )
            )
    }

    fun getGroupsFromDao(queryType: Int, needRefreshPing: Boolean = false) {
        // VIP groups are stored with type 1, free groups with type 0
        val allGroup: List<Group> = when (queryType) {
            QUERY_TYPE_ALL -> CoreDao.helper.groupDao().getAllGroup()
            QUERY_TYPE_VIP -> CoreDao.helper.groupDao()
                .getGroupByType(1)
            QUERY_TYPE_FREE -> CoreDao.helper.groupDao()
                .getGroupByType(0)
            else -> emptyList()
        }
        allGroup.forEach {
            // Each group's networks are loaded by both its g_id and g_l.
            it.network = CoreDao.helper.groupItemDao().getGroupItemByGidAndType(it.g_id, it.g_l)
        }

        GlobalScope.launch(Dispatchers.Main) {
            groups.value = pkgData(allGroup)
            if (needRefreshPing) {
                // Pings always cover every group, even when only VIP or free groups are shown.
                computeServerPin(if (queryType == QUERY_TYPE_ALL) {
                    allGroup
                } else {
                    CoreDao.helper.groupDao().getAllGroup()
                }, false)
            }
        }

    }

    fun getGroupsFromNet(
        queryType: Int
    ) {
        loadListener?.onLoadFailed()

        AdRequester.requester.request(HandleErrorCallBack<MutableList<Group>>({ group_list ->
            GlobalScope.launch(Dispatchers.Main) {
                async {
                    CoreDao.helper.clearCache()
                    CoreDao.helper.coreDao().getGroupDao().saveAll(group_list!!)
                    group_list?.forEach {
                        CoreDao.helper.groupItemDao().saveGroupItems(
                            it.network?.apply {
                                forEach { item ->
                                    item.g_id = it.g_id
                                }
                            }
                        )
                    }
                    // Reloads from the database with a ping refresh once saving is done.
                    getGroupsFromDao(queryType, true)
                }

                loadListener?.onLoadStart()
            }
        }, { code, msg ->
            if (code == AdErrorCode.NO_SERVER) {
                // On NO_SERVER the cache is cleared and observers get an empty list.
                CoreDao.helper.clearCache()
                groups.value = emptyList()
            }
            loadListener?.onLoadSuccess()
        }))
    }

    suspend fun pkgData(groupsFromDB: List<Group>): List<Group> {
        return withContext(Dispatchers.IO) {
            val currentUsrConn = (CoreServerManager.connStateInfo.value as ConnectionInfo?)?.currentUsrConn
            val currentServerConn = (CoreServerManager.connStateInfo.value as ConnectionInfo?)?.currentItem
            groupsFromDB.forEach {
                val state = CoreDao.helper.groupOpenStateDao().query(it.g_id)
                // A group with no saved open state starts closed.
                it.open = state?.isOpen ?: false
                it.network?.forEach {
                    if (currentUsrConn != null || currentServerConn != null) {
                        // An item can be marked connected only when connectionStatus is 2; a user
                        // connection takes precedence over a server item.
                        if ((CoreServerManager.connStateInfo.value as ConnectionInfo?)?.connectionStatus == 2) {
                            if (currentUsrConn != null) {
                                it.connected =
                                    currentUsrConn.freeType != 0 && currentUsrConn.freeType != 2
                                            && currentUsrConn.network_id == it.n_id
                            } else {
                                it.connected =
                                    currentServerConn!!.n_l != 0
                                            && it.n_id == currentServerConn.n_id
                            }
                        } else {
                            //未连接
                            it.connected = false
                        }
                    } else {
                        it.connected = false
                    }

                    val pingEntity = CoreDao.helper.pingEntityDao().findByNetworkId(it.n_id)
                    // 0 when no ping is stored for this network.
                    it.ping = pingEntity?.timestamp ?: 0L
                }
            }
            groupsFromDB
        }
    }
}
