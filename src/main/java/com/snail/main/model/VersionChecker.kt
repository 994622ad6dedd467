package com.snail.main.model

import com.github.shadowsocks.Core
import com.snail.net.http.entity.Empty

data class VersionChecker(
    var link: String?=null,
    var log: String?=null,
    var version: String?=null
) : Empty(){
    /**
     * Not a constructor property, so equality and copy leave it out.
     */
    var isFore = false

    /**
     * True when the server's version is newer than the running app's, compared part by part
     * ("1.10.0" is newer than "1.9.2").
     */
    fun checkShow(): Boolean {
        val remote = version?.split(".")?.map { it.trim().toIntOrNull() ?: 0 } ?: return false
        val local = Core.appVersionName.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(remote.size, local.size)) {
            val r = remote.getOrElse(i) { 0 }
            val l = local.getOrElse(i) { 0 }
            if (r != l) return r > l
        }
        return false
    }
}
