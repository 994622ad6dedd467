/*
 * Describes one network connection: its accounts, IP, load and modes. freeType is declared outside
 * the constructor, so the data-class equals and copy ignore it.
 */
package com.snail.main.model

data class UsrConn(
    val accounts: List<Account>,
    val ip: String,
    val load: Float,
    val network_name: String,
    val network_id: Long,
    val network_icon: String,
    val ctn: String,
    val used_mode: List<String>
) {
    var freeType = 0

    override fun toString(): String {
        return "network_id:$network_id ip:$ip load:$load"
    }
}
