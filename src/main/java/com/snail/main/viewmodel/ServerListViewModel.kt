/*
 * Backs the server list by sharing GroupRepository's groups and the connection state, and
 * registers itself as the repository's single load listener so load start and end show and hide
 * the loading indicator. On clearing it unregisters only if still registered, so a newer view
 * model that replaced it keeps the slot.
 */
package com.snail.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.loader.LoadListener
import com.snail.base.BaseViewModel
import com.snail.main.model.ConnectionInfo
import com.snail.main.model.CoreServerManager
import com.snail.main.model.Group
import com.snail.main.model.GroupRepository

class ServerListViewModel : BaseViewModel(), LoadListener {

    var groupsLiveData: MutableLiveData<List<Group>> = GroupRepository.groups

    var connStateLiveData: MutableLiveData<ConnectionInfo> = CoreServerManager.connStateInfo

    init {
        GroupRepository.loadListener = this
    }

    override fun onLoadSuccess() {
        dispatchHideLoading()
    }

    override fun onLoadFailed() {
        dispatchHideLoading()
    }

    override fun onLoadStart() {
        dispatchShowLoading()
    }

    override fun onCleared() {
        // The repository outlives this view model.
        if (GroupRepository.loadListener === this) GroupRepository.loadListener = null
    }

    fun loadGroupsFromDao() {
        GroupRepository.getGroupsFromDao(GroupRepository.QUERY_TYPE_ALL)
    }

    fun refreshGroupsFromNet() {
        dispatchShowLoading()
        GroupRepository.getGroupsFromNet(GroupRepository.QUERY_TYPE_ALL)
    }
}
