package app.main.events

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import app.debug.AppLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testutil.TestEnv

/** The app's event bus (LiveDataEventBus) and its one logger (AppLogger). */
@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    /** A screen-like owner: registers its observers in CREATED, as activities do in onCreate. */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun postedValueReachesBoundObserverAndOldValueIsNotReplayed() {
        val key = 9301
        LiveDataEventBus.setValue2(key, "old")

        val owner = Owner().apply { registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE) }
        val plain = ArrayList<Any>()
        val sticky = ArrayList<Any>()
        LiveDataEventBus.observeEvent(owner, Observer<Any> { plain += it }, key)
        LiveDataEventBus.observeEvent(owner, Observer<Any> { sticky += it }, key, isSticky = true)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        TestEnv.idle(10)

        assertEquals("a new non-sticky observer gets no old value", emptyList<Any>(), plain)
        assertEquals("a sticky observer gets the last value", listOf<Any>("old"), sticky)

        LiveDataEventBus.postValue2(key, "new")
        TestEnv.runUntil(2_000) { plain.isNotEmpty() }
        assertEquals(listOf<Any>("new"), plain)

        // Once the owner is destroyed its observers are dropped.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        LiveDataEventBus.setValue2(key, "after")
        assertEquals(listOf<Any>("new"), plain)
    }

    @Test
    fun loggerWritesThroughTheAdaptersAppInstalls() {
        ShadowLog.clear()
        AppLogger.logWithTag("NetTest", "hello from the test")
        AppLogger.info("plain info line")

        // App's own adapter (AppLogAdapter): the message as is, under its tag
        val own = ShadowLog.getLogsForTag("NetTest")
        assertTrue("AppLogAdapter line: $own", own.any { it.msg == "hello from the test" && it.type == Log.DEBUG })
        assertTrue(ShadowLog.getLogsForTag("AppLogger").any { it.msg == "plain info line" && it.type == Log.INFO })
        // Logger's AndroidLogAdapter: the pretty box under PRETTY_LOGGER-<tag>
        val pretty = ShadowLog.getLogsForTag("PRETTY_LOGGER-NetTest")
        assertTrue("AndroidLogAdapter lines: $pretty", pretty.any { it.msg.contains("hello from the test") })
    }
}
