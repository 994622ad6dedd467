package com.snail.main

import android.widget.TextView
import app.debug.AppPrefs
import app.ui.dialog.RateDialog
import com.snail.main.dao.CoreDao
import com.snail.main.model.ADCounter
import com.snail.main.model.CoreServerManager
import com.supervpn.proxy.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import testutil.TestEnv

/** The result page after connecting and disconnecting from the main screen (J7). */
@RunWith(RobolectricTestRunner::class)
class RstPageTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @Before
    fun launch() {
        noConnectAd()
        controller = TestEnv.launchMain()
    }

    @After
    fun disconnect() = TestEnv.closeMain(controller)

    /** Taps connect or disconnect and returns the result page it opens. */
    private fun tapAndAwaitResult(): RstPage {
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<TextView>(R.id.main_conn_btn).performClick()
        val found = TestEnv.awaitStarted(main, RstPage::class.java, 25_000)
        assertNotNull("no result page opened", found)
        TestEnv.idle(500)
        return Robolectric.buildActivity(RstPage::class.java, found).setup().get()
    }

    /** Today's connect-ad shows are used up (see MainScreenTest): no interstitial before the result. */
    private fun noConnectAd() = CoreDao.counterDao.saveCount(ADCounter(2, 999, 1))

    private fun RstPage.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun disconnectResultShowsDisconnectedAndBackCloses() {
        tapAndAwaitResult()
        val page = tapAndAwaitResult()
        assertFalse(CoreServerManager.isConned())
        assertEquals(main.getString(R.string.rst_disconn), page.text(R.id.rst_title))
        assertEquals(main.getString(R.string.disconn_tips), page.text(R.id.rst_subtitle))
        page.findViewById<android.view.View>(R.id.rst_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun secondSuccessfulConnectionAsksForARating() {
        AppPrefs.connSuccCount = 1
        AppPrefs.hasShownVote = false
        tapAndAwaitResult()
        assertEquals(2, AppPrefs.connSuccCount)
        assertTrue("no rate dialog",
            TestEnv.runUntil(2_000) { (ShadowDialog.getLatestDialog() as? RateDialog)?.isShowing == true })
        // It keeps its layout's 300dp width, so its text reads in lines.
        assertEquals((300 * main.resources.displayMetrics.density).toInt(), ShadowDialog.getLatestDialog().window!!
            .findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0).layoutParams.width)
    }
}
