package com.snail.net.http.entity

import okhttp3.Interceptor

/**
 * All fields are var, so they can be changed at runtime.
 */
object HttpConfig {


    /**
     * 请求的基础url; the system property "api.base.url" points the app at another server
     */
    var BASE_URL = System.getProperty("api.base.url") ?: "https://api.backend.example/"

    /**
     * 读取超时时长
     */
    var READ_TIME_OUT = 10 * 1000L

    var WRITE_TIME_OUT = 10 * 1000L

    /**
     * 业务拦截器
     */
    var bizInterceptors: List<Interceptor>? = null

    var DEBUG = true
}
