package com.snail.main

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testutil.TestEnv

/** The start command: launcher SplashAty under the manifest's App, with the API stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        /** The stand-in is up before Robolectric creates App, as the servers are before a user starts the app. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestEnv.server
        }
    }

    @Test
    fun startsAtTheMainScreen() {
        // App.onCreate's launch event reaches the stats server at once.
        assertTrue(TestEnv.runUntil(5_000) { TestEnv.server.received("/messure/").any { "\"launch\"" in it.body } })
        TestEnv.serve()
        val splash = Robolectric.buildActivity(SplashAty::class.java).setup().get()
        var next: Intent? = null
        TestEnv.runUntil(20_000) { next = next ?: TestEnv.nextStarted(splash); next != null }
        println("Launcher screen: ${splash.javaClass.simpleName} texts=${TestEnv.texts(splash)}")
        val intent = next ?: error("SplashAty started no screen")
        val main = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        // The home screen's notice banner shows the notices the API serves.
        val notice = TestEnv.server.data().getAsJsonArray("notices")[0].asJsonObject.get("c").asString
        TestEnv.runUntil(5_000) { TestEnv.texts(main).any { notice in it } }
        println("Reached screen: ${main.javaClass.simpleName}")
        println("Texts on it: ${TestEnv.texts(main)}")
        // The version check at start found a newer version: its update dialog is over the home screen.
        val update = ShadowDialog.getLatestDialog()
        println("Dialog over it: ${update?.let { TestEnv.texts(it.window!!.decorView) }}")
        assertTrue(main is MainActivity)
        assertTrue(TestEnv.texts(main).any { notice in it })
        assertTrue(update is com.snail.ui.dialog.CheckUpdateDialog && update.isShowing)
    }
}
