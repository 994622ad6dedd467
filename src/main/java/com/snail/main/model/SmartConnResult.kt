/*
 * Handles the line list from a smart-connection request. A non-empty list goes to a new
 * ConnChooser kept in smartChooser, whose pick is either queued on smartConnDispatcher or handed
 * to checkSmartAD once adReady is true. A null or empty list posts a failure event, settles the ad
 * and reports NO_CONNECTION.
 */
package com.snail.main.model

import com.orhanobut.logger.Logger
import app.main.events.ConnChooser
import app.stats.Analytics
import com.snail.main.model.CoreServerManager.adReady
import com.snail.main.model.CoreServerManager.checkSmartAD
import com.snail.main.model.CoreServerManager.handler
import com.snail.main.model.CoreServerManager.lock
import com.snail.main.model.CoreServerManager.performSmartConn
import com.snail.main.model.CoreServerManager.postConnEvent
import com.snail.main.model.CoreServerManager.postConnStatus
import com.snail.main.model.CoreServerManager.postToResult
import com.snail.main.model.CoreServerManager.smartAdDispatcher
import com.snail.main.model.CoreServerManager.smartChooser
import com.snail.main.model.CoreServerManager.smartConnDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 智能连接 请求线路结果处理
 */
class SmartConnResult(private val needCheckAD: Boolean) : (List<UsrConn>?) -> Unit {
    override fun invoke(connList: List<UsrConn>?) {
        if (connList != null && connList.isNotEmpty()) {
            smartChooser = ConnChooser()
            smartChooser!!.chooseBest(connList) { conn ->
                conn.freeType = 0
                Analytics.logEvent("request_domain_successfully") // 点击连接请求成功
                if (!needCheckAD) {
                    // smartConnDispatcher must be non-null, or !! throws; the stored lambda
                    // connects and posts true only when needPost is invoked, so nothing connects
                    // directly here.
                    smartConnDispatcher!!.needPost = {
                        performSmartConn(conn, false)
                        postToResult(true)
                    }
                    smartConnDispatcher!!.endTime = System.currentTimeMillis()
                } else {
                    if (adReady.get()) {
                        Logger.d("[AD] ad ready ")
                        checkSmartAD(conn)
                    } else {
                        // 等待广告就绪后再检查广告
                        GlobalScope.launch {
                            // wait() needs the lock's monitor and releases it while blocked, and
                            // the loop re-checks adReady after every wakeup, spurious ones
                            // included.
                            synchronized(lock) {
                                try {
                                    while (!adReady.get()) {
                                        (lock as java.lang.Object).wait()
                                    }
                                    handler.post { checkSmartAD(conn, false) }
                                } catch (e: Exception) {
                                    postConnStatus(ConnectionInfo.NO_CONNECTION)
                                    adReady.set(false)
                                }
                            }
                        }
                    }
                }
            }
        } else { // 请求线路失败或者获取到的线路为空
            when {
                // Example: emptyList() posts event code 1, while null, a failed request, posts
                // code 3.
                connList?.isEmpty() == true -> {
                    postConnEvent(1, "", false, 0L)
                }
                else -> postConnEvent(3, "", false, 0L)
            }
            // A ready ad is shown with showAd(false) and adReady cleared; otherwise the pending ad
            // is interrupted.
            if (adReady.get()) {
                smartAdDispatcher?.showAd(false)
                adReady.set(false)
            } else {
                smartAdDispatcher?.interrupt()
            }
            postConnStatus(ConnectionInfo.NO_CONNECTION)
        }
    }
}
