/*
 * Tracks which installed, internet-using apps are routed through the proxy. onLoad runs on the IO
 * dispatcher: it rebuilds the uid selection from ProxyManager's newline-separated package list,
 * then rebuilds proxiedApps sorted selected-first and by name, with loadingState true meanwhile.
 * toggleApp flips one uid and writes the whole selection back to ProxyManager. The
 * installed-package scan is cached on first use, and selectedUids is shared state read by the sort
 * comparator, the list filter and toggleApp.
 */
package app.proxy

import android.Manifest
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.SparseBooleanArray
import androidx.core.util.set
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.Profile
import com.snail.conf.model.ProxiedApp
import com.snail.main.model.IManager
import com.snail.utils.TBLiveData
import app.settings.ProxyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AppProxyManager : IManager {
    private val packageManager: PackageManager = Core.app.packageManager
    /**
     * Filled by the first getInstalledAppMap call; later calls return it whatever PackageManager
     * is passed, and nothing in this object resets it.
     */
    private var cachedPackages: Map<String, PackageInfo>? = null

    /**
     * Keyed by uid, so packages sharing a uid are selected or cleared together.
     */
    private val selectedUids = SparseBooleanArray()

    /**
     * Sorted list built by reloadProxiedApps; ProxiedAppFilter and toggleApp read it.
     */
    var proxiedApps: List<ProxiedApp> = emptyList()

    /**
     * Copies the stored proxy switch, bypass mode and package list into the profile.
     */
    fun applyToProfile(profile: Profile) {
        profile.proxyApps = ProxyManager.isAppProxyEnabled()
        profile.bypass = ProxyManager.isBypass()
        profile.individual = ProxyManager.proxiedPackages()
    }

    fun getInstalledAppMap(packageManager: PackageManager): Map<String, PackageInfo> {
        val cachedPackages = this.cachedPackages ?: packageManager.getInstalledPackages(
            PackageManager.GET_PERMISSIONS or PackageManager.MATCH_UNINSTALLED_PACKAGES
        ).filter {
            // this app itself is left out, the system "android" package is always kept
            when (it.packageName) {
                Core.app.packageName -> false
                "android" -> true
                else -> it.requestedPermissions?.contains(Manifest.permission.INTERNET) ?: false
            }
        }.associateBy { it.packageName }.also { this.cachedPackages = it }

        return cachedPackages
    }

    /**
     * After flipping the uid, the saved list holds only selected apps present in proxiedApps, in
     * its order; for example com.a and com.b selected give "com.a\ncom.b".
     */
    fun toggleApp(item: ProxiedApp) {
        if (isSelected(item)) {
            selectedUids.delete(item.uid)
        } else {
            selectedUids[item.uid] = true
        }

        ProxyManager.setProxiedPackages(proxiedApps
            .filter(::isSelected)
            .joinToString("\n", transform = PackageNameSelector))
    }

    /**
     * Clears first, so the result reflects only the given list; names that are not installed or
     * were filtered out of the map are skipped.
     */
    fun setSelectedPackages(selectedApps: String = ProxyManager.proxiedPackages()) {
        selectedUids.clear()
        val installedAppMap = getInstalledAppMap(Core.app.packageManager)
        for (packageName in selectedApps.lines()) {
            val packageInfo = installedAppMap[packageName]
            packageInfo?.apply { selectedUids[applicationInfo.uid] = true } ?: continue
        }
    }

    /**
     * SparseBooleanArray returns false for a uid that was never set.
     */
    fun isSelected(app: ProxiedApp): Boolean = selectedUids[app.uid]

    fun reloadProxiedApps() {
        proxiedApps = getInstalledAppMap(packageManager).map {
            val packageName = it.key
            val packageInfo = it.value
            ProxiedApp(packageManager, packageInfo.applicationInfo, packageName)
        }.sortedWith(compareBy(UnselectedAppPredicate, AppNameSelector))
    }

    /**
     * true while onLoad's background work runs, then false.
     */
    val loadingState = TBLiveData<Boolean>(false)

    fun saveProxyConfig(enabled: Boolean, bypass: Boolean) {
        ProxyManager.setAppProxyEnabled(enabled)
        if (enabled) {
            ProxyManager.setBypassMode(bypass)
        } else {
            // Bypass is forced off whenever the app proxy is disabled.
            ProxyManager.setBypassMode(false)
        }
    }

    override fun onLoad() {
        loadingState.postValue(true)
        // IO dispatcher: the package scan and the list build both run off the main thread, and in
        // this order.
        GlobalScope.launch(Dispatchers.IO) {
            // The selection must be rebuilt first because reloadProxiedApps sorts by isSelected.
            setSelectedPackages()
            reloadProxiedApps()
            loadingState.postValue(false)
        }
    }

}
