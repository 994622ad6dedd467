/*
 * Carries a single nullable IP string.
 */
package com.snail.main.model

data class SevCloseReq(
    var ip: String?
)
