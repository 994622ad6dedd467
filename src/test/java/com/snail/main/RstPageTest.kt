package com.snail.main

import android.widget.TextView
import app.debug.AppPrefs
import app.ui.dialog.RateDialog
import com.snail.main.dao.CoreDao
import com.snail.main.model.ADCounter
import com.supervpn.proxy.android.R
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The result page's rate dialog on the second successful connection; the pages after a
 * connect and a disconnect are checked in ConnectTest.
 */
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

    /** Taps connect and returns the result page it opens. */
    private fun tapAndAwaitResult(): RstPage {
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<TextView>(R.id.main_conn_btn).performClick()
        val found = TestEnv.awaitStarted(main, RstPage::class.java, 25_000)
        assertNotNull("no result page opened", found)
        TestEnv.idle(500)
        return Robolectric.buildActivity(RstPage::class.java, found).setup().get()
    }

    /** Today's connect-ad shows are used up, so no interstitial comes before the result page. */
    private fun noConnectAd() = CoreDao.counterDao.saveCount(ADCounter(2, 999, 1))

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
