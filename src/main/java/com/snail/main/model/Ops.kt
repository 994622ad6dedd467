/*
 * Holds the API and web domain lists, either of which may be null.
 */
package com.snail.main.model

/**
 * 域名等其他配置
 */
class Ops {
    var Domain_API: List<String>? = null
    var Domain_web: List<String>? = null
    override fun toString(): String {
        return "API:$Domain_API  Domain_web:$Domain_web"
    }
}
