/*
 * Builds the API client: an OkHttp client with timeouts and interceptors, then a Retrofit on
 * HttpConfig.BASE_URL with a JSON converter and RxJava2 call adapter. The built client is also
 * kept in okHttpClient, and create() makes services from the engine.
 */
package app.main.network.http

import android.content.Context
import com.snail.net.http.entity.HttpConfig
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import net.synovel.JsonConverterFactory
import network.interceptor.HeaderInterceptor
import network.interceptor.ResponseInterceptor
import network.rx.NetworkClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * The API client: builds the OkHttp client and the Retrofit of [HttpConfig], and creates the API
 * services.
 */
object HttpManager : NetworkClient<Retrofit>() {

    /**
     * lateinit: reading it before createEngine has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var okHttpClient: OkHttpClient

    /**
     * The connect timeout reuses READ_TIME_OUT.
     */
    override fun createEngine(context: Context, httpConfig: HttpConfig): Retrofit {
        // The domain switcher goes first so the other interceptors see the request it sends.
        val builder = RetrofitUrlManager.getInstance().with(OkHttpClient.Builder())
            .connectTimeout(httpConfig.READ_TIME_OUT, TimeUnit.MILLISECONDS)
            .readTimeout(httpConfig.READ_TIME_OUT, TimeUnit.MILLISECONDS)
            .writeTimeout(httpConfig.WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(ResponseInterceptor())
        // Extra interceptors are added after the header and response interceptors; a null list
        // adds none.
        httpConfig.bizInterceptors?.forEach { builder.addInterceptor(it) }
        okHttpClient = builder.build()

        return Retrofit.Builder()
            .baseUrl(httpConfig.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(JsonConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Empty body: the engine needs no further setup after it is built.
     */
    override fun configure(engine: Retrofit) {
    }

    fun create(apiClass: Class<*>): Any {
        // Returns the service as Any, so the caller casts it to apiClass.
        return coreEngine.create(apiClass)
    }
}
