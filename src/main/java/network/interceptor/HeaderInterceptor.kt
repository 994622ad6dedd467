/*
 * Adds headers to every outgoing OkHttp request: app version and package, locale country, device
 * model, a device id, OS release, a salt value from Core, the package name again under P, and a
 * bearer token when logged in.
 */
package network.interceptor

import android.os.Build
import app.debug.AppPrefs
import app.debug.DensityUtil
import com.github.shadowsocks.Core
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val imei = DensityUtil.imei()
        val oaid = DensityUtil.oaid()
        val builder = chain.request().newBuilder()
        builder.addHeader("version", Core.appVersionName)
        builder.addHeader("package", Core.packageInfo.packageName)
        builder.addHeader("country", Locale.getDefault().country)
        builder.addHeader("device", DensityUtil.model())
        // Prefers the IMEI, then the OAID, else an empty value; e.g. an empty IMEI and an OAID of
        // "abc" send "abc".
        builder.addHeader("dn", if (DensityUtil.isNotEmpty(imei)) imei else if (DensityUtil.isNotEmpty(oaid)) oaid else "")
        builder.addHeader("dosv", Build.VERSION.RELEASE)
        builder.addHeader("salt", Core.publicRequestKey)

        // addHeader appends, so a same-named header already on the request is kept alongside this
        // one.
        if (AppPrefs.getLoginKey().isNotEmpty()) {
            builder.addHeader("Authorization", "Bearer " + AppPrefs.getLoginKey())
        }
        builder.addHeader("P", Core.app.packageName)

        return chain.proceed(builder.build())
    }
}
