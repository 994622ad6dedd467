/*
 * Turns a notice load failure into a call to the shared listener with false and no notices,
 * dropping the error code and message.
 */
package com.snail.main.model

import network.rx.AdErrorCode

/**
 * 公告加载监听 [CoreServerManager.loadNoticeFormServer] 失败回调
 */
class NoticeLoadFailureListener(private val loadListen: (Boolean, List<NoticeItem>?) -> Unit) : Function2<AdErrorCode, String?, Unit> {
    override fun invoke(errorCode: AdErrorCode, message: String?) {
        loadListen(false, null)
    }
}
