/*
 * When Adjust hands over the Google ad id, builds a one-element JSON array describing the device
 * and a "launch" mark and posts it to the chosen host's "/messure/" path. The request is queued
 * asynchronously, and EventCallback decides whether to schedule a resend. Each send carries a
 * fresh opId and the current local time.
 */
package app.stats

import android.os.Build
import app.debug.DensityUtil
import com.orhanobut.logger.Logger
import app.network.HttpClientHolder
import com.adjust.sdk.Adjust
import com.adjust.sdk.OnDeviceIdsRead
import com.github.shadowsocks.Core
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The host is picked in postAppEvent before the ad id lookup and only read here.
 */
class AdIdReadCallback(private val baseUrl: String) : OnDeviceIdsRead {
    override fun onGoogleAdIdRead(googleAdId: String?) {
        //构建POST参数
        val payload = JSONArray().apply {
            put(JSONObject().apply {
                // A new random id for every send, so a resend carries a different opId.
                put("opId", UUID.randomUUID())
                put("bundle", Core.app.packageName)
                put("bundVer", Core.packageInfo.versionName)
                put("platform", "android")
                put("platVer ", android.os.Build.VERSION.RELEASE) // OS version
                put("devId", DensityUtil.deviceId())
                // With org.json, putting null removes the key, so a missing Adjust id leaves
                // adjustId out.
                put("adjustId", Adjust.getAdid()) //ADJUST ID
                put("lat", 0)
                put("model", android.os.Build.MODEL) //DEVICE MODEL
                put("locale", Locale.getDefault().toString())
                put(
                    "build", "Build/" + Build.VERSION.RELEASE + "}"
                )
                put("details", JSONArray().also {
                    it.put(JSONObject().also {
                        it.put("mark", "launch")
                    })
                })
                // The ad id may be null; the key is then absent from the object.
                put("google_id", googleAdId)
                // Device wall-clock time in milliseconds.
                put("localTs", System.currentTimeMillis())
            })
        }
        Logger.d("postEvent Event -> $payload")
        val call = Request.Builder().apply {
            post(
                RequestBody.create(
                    MediaType.parse("application/json; charset=UTF-8"), payload.toString()
                )
            )
            // Posts to the host postAppEvent picked for this send.
            url(baseUrl + "/messure/")
        }.build()
        HttpClientHolder.httpClient().newCall(call).enqueue(EventCallback())
    }
}
