/*
 * Posts two kinds of stats: "use" connection reports and app launch events. Both take hosts in
 * turn from HOSTS through one shared counter. Each post method first disposes its own pending
 * retry timer, so a fresh call supersedes a scheduled resend, and the callbacks store their new
 * timers through the setters. Launch events first wait on Adjust's ad-id lookup, and
 * AdIdReadCallback builds and sends the request.
 */
package app.stats

import android.net.ConnectivityManager
import app.debug.DensityUtil
import com.orhanobut.logger.Logger
import app.network.HttpClientHolder
import com.adjust.sdk.Adjust
import com.github.shadowsocks.Core
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

object NetworkEventReporter {
    /** The stats hosts, taken in turn; the system property "stats.base.url" points the app at another server. */
    private val HOSTS = System.getProperty("stats.base.url")?.let { listOf(it) }
        ?: listOf("https://stats-one.example", "https://stats-two.example")
    /**
     * Shared by both post methods; with two hosts, calls 0, 1, 2 go to the first, second, then
     * first host.
     */
    private var urlIndex = 0

    /**
     * Pending launch-event retry timer, replaced through setEventDisposable.
     */
    private var eventDisposable: Disposable? = null
    /**
     * Pending connect-report retry timer, replaced through setConnectDisposable.
     */
    private var connectDisposable: Disposable? = null

    fun setConnectDisposable(disposable: Disposable?) {
        connectDisposable = disposable
    }

    fun setEventDisposable(disposable: Disposable?) {
        eventDisposable = disposable
    }

    /**
     * 构建[use]格式的POST请求参数
     */
    private fun buildUsePayload(
        ok: Int,
        useTime: Long,
        target: String?,
        smart: Boolean
    ): JSONArray {
        // With no active network the type falls back to Wi-Fi, so the report says "wifi".
        val nt =
            Core.connectivity.activeNetworkInfo?.type ?: ConnectivityManager.TYPE_WIFI

        return JSONArray().apply {
            put(JSONObject().apply {
                put("bundle", Core.app.packageName)
                put("bundVer", Core.appVersionName)
                put("devId", DensityUtil.deviceId())
                put("evt", "use")
                put("details", JSONObject().also {
                    it.put("ok", ok)
                    it.put("target", target)
                    it.put(
                        "conn",
                        if (smart)
                            "smart"
                        else "choice"
                    )
                    it.put("use", useTime)
                    // Any non-Wi-Fi type, mobile or otherwise, is reported as "4G".
                    it.put("network", if (nt == ConnectivityManager.TYPE_WIFI) "wifi" else "4G")
                })
            })
        }
    }

    fun postConnectEvent(ok: Int, target: String?, isNormalConn: Boolean, useTime: Long) {
        connectDisposable?.dispose() //停止当前runnable

        //url按顺序轮询
        val url = HOSTS[urlIndex % HOSTS.size].apply { urlIndex++ }

        //构建POST参数
        val payload = buildUsePayload(ok, useTime, target, !isNormalConn)

        Logger.d("postCONNEvent Event -> $payload")
        val call = Request.Builder().apply {
            post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), payload.toString()))
            url(url + "/messure/")
        }.build()
        // The callback keeps the same arguments so that any resend reports identical data.
        HttpClientHolder.httpClient().newCall(call).enqueue(ConnectEventCallback(ok, target, isNormalConn, useTime))

    }

    fun postAppEvent() {
        eventDisposable?.dispose()

        //url按顺序轮询
        val url = HOSTS[urlIndex % HOSTS.size].apply { urlIndex++ }

        // The lookup is asynchronous; the post happens later inside AdIdReadCallback, using the
        // host picked here.
        Adjust.getGoogleAdId(Core.app,
            AdIdReadCallback(url)
        )
    }
}
