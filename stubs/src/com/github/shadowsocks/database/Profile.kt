// Stand-in for the VPN engine (com.github.shadowsocks), which no registry serves: a server
// profile with the settings the app writes. Kept in memory by ProfileManager.
package com.github.shadowsocks.database

class Profile(
    var id: Long = 0,
    var name: String? = "",
    var host: String = "",
    var remotePort: Int = 0,
    var password: String = "",
    var method: String = "",
    var udpdns: Boolean = false,
    var proxyApps: Boolean = false,
    var bypass: Boolean = false,
    var individual: String = ""
) {
    /**
     * Copies the settings that don't name a server (UDP, per-app proxy) onto another profile.
     */
    fun copyFeatureSettingsTo(profile: Profile) {
        profile.udpdns = udpdns
        profile.proxyApps = proxyApps
        profile.bypass = bypass
        profile.individual = individual
    }

    override fun toString(): String = "Profile(id=$id, name=$name, host=$host:$remotePort)"
}
