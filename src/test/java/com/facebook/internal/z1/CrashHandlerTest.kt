/*
 * Checks CrashHandler against the Facebook SDK started in the test JVM. The SDK is initialised
 * with an executor that drops all work, and a recording default handler is installed. The test
 * then checks three things: enable() puts CrashHandler in as the default handler, a second call
 * does not wrap it again, and an uncaught exception is still passed on to the earlier handler.
 */
package com.facebook.internal.z1

import org.robolectric.RuntimeEnvironment
import com.facebook.FacebookSdk
import com.facebook.internal.z1.crashreport.CrashHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor

/** The crash handler copied from facebook-core, run against the served SDK. */
@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {

    @Test
    fun enablingInstallsTheHandlerAndForwardsToThePreviousOne() {
        // The SDK's background work (settings and gatekeeper fetches from facebook.com) is dropped.
        FacebookSdk.setExecutor(Executor { })
        FacebookSdk.setApplicationId("0")
        FacebookSdk.setClientToken("0")
        // Called after the executor, id and token are set, so the SDK's start-up work goes to the
        // dropping executor.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())

        val reached = ArrayList<Throwable>()
        val previous = Thread.UncaughtExceptionHandler { _, e -> reached += e }
        // This handler must be the default before enable(), so that CrashHandler records it as the
        // one to forward to.
        Thread.setDefaultUncaughtExceptionHandler(previous)

        CrashHandler.enable()
        val installed = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue("default handler is CrashHandler: $installed", installed is CrashHandler)
        CrashHandler.enable()
        assertSame("enabling twice keeps one handler", installed, Thread.getDefaultUncaughtExceptionHandler())

        val boom = IllegalStateException("boom")
        val thread = Thread { throw boom }
        thread.start()
        // The 5 s join waits for the thread to die, so its uncaught exception has gone through
        // both handlers before reached is checked.
        thread.join(5_000)
        assertEquals(listOf<Throwable>(boom), reached)
    }
}
