/*
 * Carries a nullable tips message and whether to show it.
 */
package com.snail.main.model

data class SaveTipsEvent(
    var tips: String?,
    var isShow: Boolean = false
)
