/*
 * OkHttp callback for a heartbeat request that only logs the outcome.
 */
package com.snail.main.model

import com.orhanobut.logger.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * 心跳包
 */
internal object HeartBeatCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.d("${call.request()} e:${e.message}")
    }

    override fun onResponse(call: Call, response: Response) {
        Logger.d("heart beat success $response")
        // Closing the response frees its body and connection, since nothing reads the body here.
        response.close()
    }

}
