/*
 * Holds a mode and blocked IP and device strings; Gson maps block_ip from the JSON key block_ip.
 */
package com.snail.main.model

import com.google.gson.annotations.SerializedName

data class SmartConn(
    var mode: String? =null,
    //已禁用的ip
    @SerializedName("block_ip")
    var block_ip: String? = null,
    var blocked_device: String? = null

    )
