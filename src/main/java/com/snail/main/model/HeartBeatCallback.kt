package com.snail.main.model

import app.debug.AppLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * 心跳包
 */
internal object HeartBeatCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        AppLogger.log("${call.request()} e:${e.message}")
    }

    /**
     * OkHttp also calls this for HTTP error codes, and those are logged as success too.
     */
    override fun onResponse(call: Call, response: Response) {
        AppLogger.log("heart beat success $response")
        response.close()
    }

}
