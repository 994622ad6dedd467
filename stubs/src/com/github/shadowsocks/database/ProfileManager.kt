// Stand-in for the VPN engine (com.github.shadowsocks), which no registry serves: keeps the
// profiles in memory and hands out their ids.
package com.github.shadowsocks.database

object ProfileManager {
    private val profiles = LinkedHashMap<Long, Profile>()
    private var nextId = 1L

    /**
     * Stores the profile under a new id, which is written into it.
     */
    @Synchronized
    fun createProfile(profile: Profile = Profile()): Profile {
        profile.id = nextId++
        profiles[profile.id] = profile
        return profile
    }

    @Synchronized
    fun getProfile(id: Long): Profile? = profiles[id]

    @Synchronized
    fun clear() {
        profiles.clear()
    }
}
