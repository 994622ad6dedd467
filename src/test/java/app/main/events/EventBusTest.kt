/*
 * Checks LiveDataEventBus delivery with a lifecycle owner driven by hand. A value set before any
 * observer registers is replayed only to the sticky observer. A later post reaches both the
 * owner-bound observer and the one with no owner. Once the owner is destroyed, its observers get
 * nothing more. The observers register while the owner is in CREATED and only become active at
 * ON_START.
 */
package app.main.events

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestEnv

/** The app's event bus (LiveDataEventBus). */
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
        // Setting "old" before anyone observes makes it the bus's current value under this key. It
        // is what the sticky observer must see and the others must not.
        LiveDataEventBus.setValue(key, "old")

        val owner = Owner().apply { registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE) }
        val plain = ArrayList<Any>()
        val sticky = ArrayList<Any>()
        val ownerless = ArrayList<Any>()
        LiveDataEventBus.observeEvent(null, Observer<Any> { ownerless += it }, key)
        assertEquals("an observer without owner gets no old value either", emptyList<Any>(), ownerless)
        LiveDataEventBus.observeEvent(owner, Observer<Any> { plain += it }, key)
        LiveDataEventBus.observeEvent(owner, Observer<Any> { sticky += it }, key, isSticky = true)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Lets queued main-looper work run, so any replay would already have arrived before the
        // checks below.
        TestEnv.idle(10)

        assertEquals("a new non-sticky observer gets no old value", emptyList<Any>(), plain)
        assertEquals("a sticky observer gets the last value", listOf<Any>("old"), sticky)

        LiveDataEventBus.postValue(key, "new")
        // postValue is delivered later on the main thread, so the test waits up to 2 s for the
        // plain observer to receive it.
        TestEnv.runUntil(2_000) { plain.isNotEmpty() }
        assertEquals(listOf<Any>("new"), plain)
        assertEquals(listOf<Any>("new"), ownerless)

        // Once the owner is destroyed its observers are dropped.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // The plain list staying at just "new" shows that the destroyed owner's observer was not
        // called for "after".
        LiveDataEventBus.setValue(key, "after")
        assertEquals(listOf<Any>("new"), plain)
    }
}
