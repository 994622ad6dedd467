/*
 * Wraps an installed app's ApplicationInfo with the PackageManager: the label loads once at
 * construction, while icon and uid are fetched again on every access.
 */
package com.snail.conf.model

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/**
 * This represents a proxied app
 */
class ProxiedApp(val pm: PackageManager, val appInfo: ApplicationInfo, val packageName: String) {

    val name: CharSequence = appInfo.loadLabel(pm)
    val icon: Drawable
        get() = appInfo.loadIcon(pm)
    val uid: Int
        get() =appInfo.uid

    override fun toString(): String {
        return "name:${name} \n"
    }
}
