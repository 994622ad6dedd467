package app.network

import com.snail.net.http.entity.HttpConfig
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Plain OkHttp client (no API envelope) for the stats posts and the node heartbeat.
 */
object HttpClientHolder {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(HttpConfig.READ_TIME_OUT, TimeUnit.MILLISECONDS)
            .readTimeout(HttpConfig.READ_TIME_OUT, TimeUnit.MILLISECONDS)
            .writeTimeout(HttpConfig.WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
            .build()
    }

    fun httpClient(): OkHttpClient = client
}
