/*
 * Backs the main screen by sharing CoreServerManager's connection-state LiveData, so its status
 * checks read whatever the manager last published, and by forwarding connect, interrupt and close
 * commands to that manager. Server notices are joined into one banner string and posted to
 * notificationLiveData. Creating the view model asks the manager for the current status;
 * onTargetLaunch also loads notices and requests ad configs, routed to the two domain callbacks.
 */
package com.snail.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import app.main.events.request.AdRequester
import app.debug.AppPrefs
import com.snail.base.BaseViewModel
import com.snail.main.dao.CoreDao
import com.snail.main.model.ConnectionInfo
import com.snail.main.model.CoreServerManager
import com.snail.main.model.GroupItem
import com.snail.main.model.NotificationState
import com.snail.net.http.callback.HandleErrorCallBack
import com.snail.utils.TBLiveData

class MainViewModel : BaseViewModel() {

    val connStateLiveData: MutableLiveData<ConnectionInfo> = CoreServerManager.connStateInfo

    val notificationLiveData: MutableLiveData<NotificationState> = TBLiveData(NotificationState())

    /**
     * False until the first notice is shown, so the first notice posts needSwitch false and every
     * later one posts true.
     */
    private var hasNotified: Boolean = false

    init {
        CoreServerManager.getCurrentStatus()
    }

    fun interruptConnection() {
        CoreServerManager.interruptConn()
    }

    fun isConnected(): Boolean {
        return connStateLiveData.value?.connectionStatus == ConnectionInfo.CONNECTED
    }

    fun isConnecting(): Boolean {
        return connStateLiveData.value?.connectionStatus == ConnectionInfo.CONNECTING
    }

    fun isDisconnecting(): Boolean {
        return connStateLiveData.value?.connectionStatus == ConnectionInfo.DISCONNTING
    }

    private fun showNotification(notifyContent: String) {
        notificationLiveData.run {
            // postValue lets this run from a background callback; the same NotificationState
            // object is mutated and reposted, and if the value were null the apply would be
            // skipped and null posted.
            postValue(value?.apply {
                text = notifyContent
                isShow = true
                needSwitch = hasNotified
            })
        }
        hasNotified = true
    }

    fun getSelectedGroup(): GroupItem? {
        val lastConnectedID = AppPrefs.lastConn
        val groupItemByID = CoreDao.groupItemDao.getGroupItemByID(lastConnectedID)
        val serverPing = groupItemByID?.run { CoreDao.pingDao.findByNetworkId(n_id) }
        // Falls back to -1 when no ping record exists for the group's network id.
        groupItemByID?.ping = serverPing?.ping?:-1L
        return groupItemByID
    }

    /**
     * The ping shown on the main screen belongs to the connected server or to one picked by hand
     * (stored last connection above -1); the fastest-server placeholder shows none.
     */
    fun shouldShowPing(): Boolean = isConnected() || AppPrefs.lastConn > -1

    fun refresh() {
        loadNotices()
    }

    fun connectToGroup(group: GroupItem?) {
        CoreServerManager.startConnection(group)
    }

    fun loadNotices() {
        CoreServerManager.loadNoticeFormServer { _, data ->
            data?.let {
                val noticeBuilder = StringBuilder()
                it.forEachIndexed { index, notice ->
                    noticeBuilder.append(notice.c)
                    // Puts eight spaces between notices but not after the last, so ["a", "b"]
                    // becomes "a", eight spaces, then "b".
                    if (index < it.size - 1) {
                        noticeBuilder.append("        ")
                    }
                }
                showNotification(noticeBuilder.toString())
            }
        }
    }

    fun closeServer() {
        Logger.d("[VPN]Perfrom close server")
        // Closing always requests the accompanying ad.
        CoreServerManager.closeServer(withAd = true)
    }

    override fun onTargetLaunch() {
        loadNotices()
        AdRequester.requestAdConfigs(HandleErrorCallBack(DomainSuccessCallback, DomainFailureCallback, false))
    }
}
