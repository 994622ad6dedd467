package com.snail.net.http.entity

import j.j0

/**
 * All fields are var, so they can be changed at runtime.
 */
object HttpConfig {


    /**
     * 请求的基础url
     */
    var BASE_URL = "https://api.backend.example/"

    /**
     * 读取超时时长
     */
    var READ_TIME_OUT = 10 * 1000L

    var WRITE_TIME_OUT = 10 * 1000L

    /**
     * 业务拦截器
     */
    var bizInterceptors: List<j0>? = null

    var DEBUG = true
}
