package app.settings

import android.content.Context
import android.content.SharedPreferences
import com.github.shadowsocks.Core

/**
 * The one store of the proxy settings: proxy mode and the per-app proxy choice (on/off, bypass,
 * the newline-separated package list).
 */
object ProxyManager {
    private const val PREFS_NAME = "proxy_settings"
    private const val KEY_PROXY_MODE = "serviceMode"
    private const val KEY_PROXY_APPS = "proxyApps"
    private const val KEY_BYPASS = "bypassMode"
    private const val KEY_INDIVIDUAL = "Proxyed"

    /** Read on every call, so the store follows the current Application. */
    private val prefs: SharedPreferences
        get() = Core.app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** "vpn" asks for the VPN permission before connecting. */
    var proxyMode: String
        get() = prefs.getString(KEY_PROXY_MODE, "vpn") ?: "vpn"
        set(value) = prefs.edit().putString(KEY_PROXY_MODE, value).apply()

    fun isAppProxyEnabled(): Boolean = prefs.getBoolean(KEY_PROXY_APPS, false)

    fun setAppProxyEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_PROXY_APPS, enabled).apply()

    fun isBypass(): Boolean = prefs.getBoolean(KEY_BYPASS, false)

    fun setBypassMode(bypass: Boolean) = prefs.edit().putBoolean(KEY_BYPASS, bypass).apply()

    fun proxiedPackages(): String = prefs.getString(KEY_INDIVIDUAL, "") ?: ""

    fun setProxiedPackages(packages: String) = prefs.edit().putString(KEY_INDIVIDUAL, packages).apply()
}
