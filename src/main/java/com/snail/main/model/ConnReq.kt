/*
 * Holds a connection request keyed by n_id, with optional mode, block_ip and blocked_device, the
 * last having no SerializedName.
 */
package com.snail.main.model

import com.google.gson.annotations.SerializedName

data class ConnReq(
    @SerializedName("n_id") var n_id: String,
    @SerializedName("mode") var mode: String? = null,
    @SerializedName("block_ip") var block_ip: String? = null,
    var blocked_device: String? = null
) {
    override fun toString(): String {
        return "ConnReq(n_id=$n_id, mode=$mode, block_ip=$block_ip, blocked_device=$blocked_device)"
    }

}
