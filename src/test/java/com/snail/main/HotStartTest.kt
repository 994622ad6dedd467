package com.snail.main

import android.content.Intent
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.TestEnv

/** App start: coming back from the background shows the splash again as a hot start. */
@RunWith(RobolectricTestRunner::class)
class HotStartTest {

    /** Sends the main screen to the background for [awayMs], brings it back, returns the splash it opened. */
    private fun returnAfter(awayMs: Long): Intent? {
        TestEnv.serve()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        TestEnv.idle(200)
        controller.pause().stop()
        val leftAt = System.currentTimeMillis()
        TestEnv.runUntil(awayMs + 1_000) { System.currentTimeMillis() - leftAt >= awayMs }
        controller.restart().resume()
        return TestEnv.awaitStarted(main, SplashAty::class.java, 2_000)
    }

    @Test
    fun backFromBackgroundShowsTheSplashAsHotStartThatFinishes() {
        val intent = returnAfter(2_300)
        assertNotNull("no splash on return", intent)
        assertTrue(intent!!.getBooleanExtra("isHot", false))

        val splash = Robolectric.buildActivity(SplashAty::class.java, intent).setup().get()
        assertTrue("hot splash stays", TestEnv.runUntil(20_000) { splash.isFinishing })
        assertNull("hot start opened another screen", shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun shortAbsenceShowsNoSplash() {
        assertNull(returnAfter(0))
    }
}
