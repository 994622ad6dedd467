/*
 * Drives SettingActivity under Robolectric to check the proxy row and the shortcut switch. Each
 * test opens a fresh screen through open(), finds rows with row() and reads the second text line
 * with subtitle(). ProxyManager and AppPrefs are set before a screen opens, because the row shows
 * the state it finds when it is built. Each click is then checked against the stored flags, the
 * started intent, the latest toast or what the bus posts on key 8.
 */
package com.snail.set

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.debug.AppPrefs
import app.main.events.LiveDataEventBus
import app.settings.ProxyManager
import com.snail.conf.AppProxyAty
import com.snail.main.view.SlideItemView
import com.supervpn.proxy.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testutil.TestEnv

/** The settings screen's per-app proxy row and shortcut switch. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * setup() takes the activity through create, start and resume, so views and listeners exist
     * before get() hands it over.
     */
    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * The id must name a SlideItemView in the screen's layout.
     */
    private fun SettingActivity.row(id: Int) = findViewById<SlideItemView>(id)
    /**
     * Looks up the child by id inside the given row, so it works for any row.
     */
    private fun SlideItemView.subtitle() = findViewById<TextView>(R.id.item_sub_title).text.toString()

    @Test
    fun proxyRowShowsTheStoreAndOpensThePerAppScreen() {
        val aty = open()
        val row = aty.row(R.id.setting_item_proxy)
        // The row is built from its XML attributes (title, switch shown, arrow hidden).
        assertEquals(aty.getString(R.string.setting_proxy), row.titleView.text.toString())
        assertEquals(View.VISIBLE, row.switchBtn.visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.item_rightArrow).visibility)
        assertEquals(aty.getString(R.string.proxy_hint), row.subtitle())
        // With nothing enabled in ProxyManager, the switch starts off and the subtitle is the
        // hint.
        assertFalse(row.isSwitchChecked)

        // A click on the row, not on the switch, both turns the switch on and starts AppProxyAty;
        // with no started intent the compare fails against null.
        row.performClick()
        assertTrue(row.isSwitchChecked)
        assertEquals(AppProxyAty::class.java.name, TestEnv.nextStarted(aty)?.component?.className)
    }

    @Test
    fun bypassStateIsShownAndSwitchingOffClearsTheStore() {
        // Both flags are stored before the screen is built so the row opens checked, with the
        // bypass subtitle.
        ProxyManager.setAppProxyEnabled(true)
        ProxyManager.setBypassMode(true)
        val aty = open()
        val row = aty.row(R.id.setting_item_proxy)
        assertTrue(row.isSwitchChecked)
        assertEquals(aty.getString(R.string.proxy_bypass), row.subtitle())

        // A row click while on still opens the per-app screen.
        row.performClick()
        assertEquals(AppProxyAty::class.java.name, TestEnv.nextStarted(aty)?.component?.className)

        // Only the switch itself turns the feature off, clearing both flags, restoring the hint
        // and showing the restart toast.
        row.switchBtn.performClick()
        assertFalse(ProxyManager.isAppProxyEnabled())
        assertFalse(ProxyManager.isBypass())
        assertEquals(aty.getString(R.string.proxy_hint), row.subtitle())
        assertEquals(aty.getString(R.string.work_with_restart), ShadowToast.getTextOfLatestToast())

        // Per-app mode shows its own subtitle when the screen comes back.
        ProxyManager.setAppProxyEnabled(true)
        ProxyManager.setBypassMode(false)
        // A newly built screen reads the new store: enabled without bypass gives the proxy_apps
        // subtitle.
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().let {
            assertEquals(it.getString(R.string.proxy_apps), it.row(R.id.setting_item_proxy).subtitle())
        }
    }

    @Test
    fun shortcutSwitchOnlyTurnsOffAndPostsKey8() {
        AppPrefs.isVipSwitchOn = true
        // Lets the main-looper work queued by the preference change run before the observer is
        // added.
        TestEnv.idle(100)
        val posted = ArrayList<Any?>()
        LiveDataEventBus.observeEvent(null, Observer<Any?> { posted += it }, 8, false)
        posted.clear() // an owner-less observer is handed the current value at once
        val aty = open()
        val row = aty.row(R.id.setting_shortcut_switch)
        assertTrue(row.isSwitchChecked)

        // A single ACTION_DOWN reaches the switch, not a full click, and that alone turns it off
        // and posts exactly one false.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
        row.switchBtn.dispatchTouchEvent(down)
        TestEnv.idle(100)
        assertFalse(row.isSwitchChecked)
        assertFalse(AppPrefs.isVipSwitchOn)
        assertEquals(listOf<Any?>(false), posted)

        // Off stays off: neither the switch nor the row turns it back on.
        row.switchBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Neither a second down on the switch nor a row click turns it back on.
        row.performClick()
        TestEnv.idle(100)
        assertFalse(row.isSwitchChecked)
        assertFalse(AppPrefs.isVipSwitchOn)
    }
}
