package com.snail.conf

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.RadioButton
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.proxy.AppProxyManager
import app.settings.ProxyManager
import com.supervpn.proxy.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testutil.TestEnv

/**
 * The per-app proxy screen. AppProxyManager keeps the first package list for the JVM's life,
 * so the whole screen is walked through in one test, with the apps installed before it opens.
 */
@RunWith(RobolectricTestRunner::class)
class AppProxyTest {

    private fun install(pkg: String, label: String, uid: Int, vararg permissions: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            requestedPermissions = if (permissions.isEmpty()) null else arrayOf(*permissions)
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                this.uid = uid
                nonLocalizedLabel = label
            }
        })
    }

    private fun RecyclerView.rowTitles(): List<String> {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    @Test
    fun appsWithInternetAreListedSearchedToggledAndModesStored() {
        install("com.example.browser", "Example Browser", 10123, Manifest.permission.INTERNET)
        install("com.example.mail", "Example Mail", 10124, Manifest.permission.INTERNET, Manifest.permission.CAMERA)
        install("com.example.offline", "Offline Notes", 10125, Manifest.permission.CAMERA)

        // The package scan runs off the main thread: the list fills while the main looper stands still.
        AppProxyManager.onLoad()
        val end = System.currentTimeMillis() + 10_000
        while (AppProxyManager.proxiedApps.size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("no apps listed off the main thread", AppProxyManager.proxiedApps.size >= 2)

        val controller = Robolectric.buildActivity(AppProxyAty::class.java).setup()
        val aty = controller.get()
        val list = aty.findViewById<RecyclerView>(R.id.conf_app_list)
        TestEnv.runUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        val titles = list.rowTitles()
        assertTrue("listed: $titles", titles.containsAll(listOf("Example Browser", "Example Mail")))
        assertFalse("an app without INTERNET is left out: $titles", "Offline Notes" in titles)
        // Opening the screen turns the per-app proxy on, in proxy (not bypass) mode.
        assertTrue(ProxyManager.isAppProxyEnabled())
        assertTrue(aty.findViewById<RadioButton>(R.id.btn_on).isChecked)

        // Search by part of the name, ignoring case.
        aty.findViewById<SearchView>(R.id.search).setQuery("BROWSER", false)
        TestEnv.runUntil { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Example Browser"), list.rowTitles())

        // Tapping the row selects the app and saves it in the store.
        val row = list.getChildAt(0)
        row.performClick()
        TestEnv.idle(100)
        assertTrue(row.findViewById<android.widget.Switch>(R.id.itemcheck).isChecked)
        assertEquals("com.example.browser", ProxyManager.proxiedPackages())
        row.performClick()
        TestEnv.idle(100)
        assertFalse(row.findViewById<android.widget.Switch>(R.id.itemcheck).isChecked)
        assertEquals("", ProxyManager.proxiedPackages())
        row.performClick()

        // A search that matches nothing empties the list and says so.
        aty.findViewById<SearchView>(R.id.search).setQuery("zzz", false)
        TestEnv.runUntil { list.adapter?.itemCount == 0 }
        assertEquals(aty.getString(R.string.no_matching_apps), ShadowToast.getTextOfLatestToast())

        // Bypass mode is stored.
        aty.findViewById<RadioButton>(R.id.btn_bypass).performClick()
        assertTrue(ProxyManager.isAppProxyEnabled())
        assertTrue(ProxyManager.isBypass())

        // Leaving after a change asks for a reconnect.
        ShadowToast.reset()
        controller.pause().stop().destroy()
        assertEquals(aty.getString(R.string.work_with_restart), ShadowToast.getTextOfLatestToast())

        // Reopened in bypass mode, "off" clears both modes, keeps the app list and leaves.
        val again = Robolectric.buildActivity(AppProxyAty::class.java).setup()
        assertTrue(again.get().findViewById<RadioButton>(R.id.btn_bypass).isChecked)
        again.get().findViewById<RadioButton>(R.id.btn_off).performClick()
        assertFalse(ProxyManager.isAppProxyEnabled())
        assertFalse(ProxyManager.isBypass())
        assertEquals("com.example.browser", ProxyManager.proxiedPackages())
        assertTrue(again.get().isFinishing)
        ShadowToast.reset()
        again.pause().stop().destroy()
        assertEquals(aty.getString(R.string.work_with_restart), ShadowToast.getTextOfLatestToast())
    }
}
