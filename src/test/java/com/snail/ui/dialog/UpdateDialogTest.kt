package com.snail.ui.dialog

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.snail.main.MainActivity
import com.snail.main.model.CoreServerManager
import com.supervpn.proxy.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.TestEnv

/** A version reply reaches MainActivity's update dialog through bus key 3. */
@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {

    /**
     * The newest showing update dialog with the close button that [forced] asks for. App's own
     * check at start may reach the server too, and its ordinary offer can show at any point.
     */
    private fun awaitDialog(forced: Boolean): CheckUpdateDialog {
        val closeVisibility = if (forced) View.GONE else View.VISIBLE
        fun shown() = ShadowDialog.getShownDialogs().filterIsInstance<CheckUpdateDialog>()
            .lastOrNull { it.isShowing && it.findViewById<View>(R.id.close_btn).visibility == closeVisibility }
        TestEnv.runUntil(15_000) { shown() != null }
        return shown() ?: error("no update dialog with forced=$forced: ${ShadowDialog.getShownDialogs()}")
    }

    @Test
    fun newerVersionOffersADialogAndAForcedUpdateCannotBeCancelled() {
        val server = TestEnv.serve()
        val version = server.data().getAsJsonObject("version")
        val link = version.get("link").asString
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The app (1.0.0) is older than the served 1.2.0: an ordinary, cancelable offer.
        CoreServerManager.checkUpdate()
        val offer = awaitDialog(false)
        offer.onBackPressed()
        assertFalse(offer.isShowing)

        // Clients below min_version get 20004 on any call, which forces the update.
        version.addProperty("min_version", "99.0.0")
        try {
            CoreServerManager.checkUpdate()
            val forced = awaitDialog(true)
            assertTrue(server.received().any { it.code == 20004 })
            assertEquals(main.getString(R.string.new_version, "v1.2.0"),
                forced.findViewById<TextView>(R.id.update_title).text.toString())
            forced.onBackPressed()
            assertTrue("back does not close a forced update", forced.isShowing)

            forced.findViewById<View>(R.id.update_submit).performClick()
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(link, opened.dataString)
            assertTrue(forced.isShowing)

            // A reply without a link: the button opens nothing, and the app goes on.
            val noLink = CheckUpdateDialog(main, "1.2.0", null, true, "")
            noLink.show()
            noLink.findViewById<View>(R.id.update_submit).performClick()
            assertTrue(noLink.isShowing)
        } finally {
            version.addProperty("min_version", "0.0.1")
        }
    }
}
