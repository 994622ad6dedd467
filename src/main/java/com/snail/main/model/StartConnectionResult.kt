/*
 * Handles a line returned for a user-chosen GroupItem. It copies data between conn and connItem,
 * then either stores a connect step on connDispatcher or runs checkAD once the ad is ready. If the
 * ad is not ready, a GlobalScope coroutine waits on the shared lock first.
 */
package com.snail.main.model

import app.main.events.LiveDataEventBus
import app.stats.Analytics
import com.snail.main.model.CoreServerManager.adReady
import com.snail.main.model.CoreServerManager.checkAD
import com.snail.main.model.CoreServerManager.connDispatcher
import com.snail.main.model.CoreServerManager.handler
import com.snail.main.model.CoreServerManager.lock
import com.snail.main.model.CoreServerManager.performConn
import com.snail.main.model.CoreServerManager.postConnStatus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 点击连接返回线路成功
 */
class StartConnectionResult(val connItem: GroupItem, private val needCheckAD: Boolean) : (UsrConn?) -> Unit {
    override fun invoke(conn: UsrConn?) {
        // conn may be null: then freeType is not set, and connItem.ctn becomes null.
        conn?.freeType = connItem.n_l
        connItem.ctn = conn?.ctn
        Analytics.logEvent("request_domain_successfully") // 点击连接请求成功
        if (!needCheckAD) {
            // connDispatcher must be non-null, or !! throws; the stored lambda connects and posts
            // true on LiveDataEventBus key 11 only when needPost is invoked.
            connDispatcher!!.needPost = {
                performConn(conn, connItem)
                LiveDataEventBus.postValue(11, true)
            }
            connDispatcher!!.endTime = System.currentTimeMillis()
        } else {
            if (adReady.get()) {
                checkAD(conn, connItem)
                // On this direct path adReady is cleared right after the check.
                adReady.set(false)
            } else {
                // 等待广告就绪后再检查广告
                GlobalScope.launch {
                    synchronized(lock) {
                        try {
                            while (!adReady.get()) {
                                (lock as java.lang.Object).wait()
                            }
                            handler.post { checkAD(conn, connItem, false) }
                        } catch (e: Exception) {
                            postConnStatus(ConnectionInfo.NO_CONNECTION)
                            adReady.set(false)
                        }
                    }
                }
            }
        }
    }
}
