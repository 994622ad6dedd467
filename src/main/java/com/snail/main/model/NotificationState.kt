/*
 * Holds a notification's text and visibility, plus a flag asking for a node switch.
 */
package com.snail.main.model

class NotificationState {
    var isShow: Boolean = false
    var text: CharSequence = ""
        set(value) {
            field = value
            // Any assignment to text, even an empty one, also sets isShow to true.
            isShow = true
        }
    var needSwitch: Boolean = false//是否需要切换节点
}
