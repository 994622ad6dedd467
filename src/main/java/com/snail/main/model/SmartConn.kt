package com.snail.main.model

import e.e.e.i0.c_2

/**
 * Every field defaults to null, so an empty instance is valid.
 */
data class SmartConn(
    var mode: String? =null,
    //已禁用的ip
    @c_2("block_ip")
    var block_ip: String? = null,
    var blocked_device: String? = null

    )
