/*
 * Robolectric tests of the debug popup on the home screen logo. One test checks that a long click
 * shows nothing while DebugMenu.enabled is false. The other turns the flag on, opens the menu and
 * taps two of its items, checking their side effects. The flag is shared static state, so the
 * @After hook clears it and a later test does not start with the menu enabled.
 */
package app.debug

import androidx.work.WorkInfo
import com.android.internal.view.menu.MenuItemImpl
import androidx.work.WorkManager
import com.snail.conf.AppProxyAty
import com.snail.main.MainActivity
import com.snail.work.LogWorker
import com.supervpn.proxy.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import testutil.TestEnv

/** The debug menu opens from a long click on the home logo only while enabled. */
@RunWith(RobolectricTestRunner::class)
class DebugMenuTest {

    @org.junit.After
    fun off() { DebugMenu.enabled = false }

    @Test
    fun offByDefaultTheLogoHasNoMenu() {
        TestEnv.serve()
        assertFalse(DebugMenu.enabled)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.main_logo_view).performLongClick()
        // With the flag off, the long click builds no popup, so the shadow has no latest menu to
        // return.
        assertNull(ShadowPopupMenu.getLatestPopupMenu())
    }

    @Test
    fun enabledMenuRunsLoggerWorkAndOpensAppProxy() {
        TestEnv.serve()
        DebugMenu.enabled = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.findViewById<android.view.View>(R.id.main_logo_view).performLongClick())
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // Eleven items are pinned here, so adding or removing a debug item means changing this
        // count.
        assertEquals(11, menu.size())
        // Taps an item as the popup does: its click listener runs.
        fun tap(title: String) = (0 until menu.size()).map { menu.getItem(it) }
            .first { it.title == title }.let { (it as MenuItemImpl).invoke() }

        // The logger item's work is found by the tag LogWorker's class name. Its state is polled
        // for up to 10 s until it reaches SUCCEEDED.
        tap("Logger Test")
        val works = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        var state: WorkInfo.State? = null
        assertTrue(TestEnv.runUntil(10_000) {
            state = works.getWorkInfosByTag(LogWorker::class.java.name).get().firstOrNull()?.state
            state == WorkInfo.State.SUCCEEDED
        })

        // The item's effect is read from the shadow's record of activities that the screen
        // started.
        tap("App proxy test")
        assertEquals(AppProxyAty::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }
}
