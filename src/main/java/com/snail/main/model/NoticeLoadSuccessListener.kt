/*
 * Passes loaded notices to the shared listener with true, even when the list is null.
 */
package com.snail.main.model

/**
 * 公告加载监听 [CoreServerManager.loadNoticeFormServer] 成功回调
 */
class NoticeLoadSuccessListener(private val loadListen: (Boolean, List<NoticeItem>?) -> Unit) : Function1<List<NoticeItem>?, Unit> {
    override fun invoke(notices: List<NoticeItem>?) {
        loadListen(true, notices)
    }
}
