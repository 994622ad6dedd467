/*
 * Runs the app's own requesters against the StubServer from TestEnv and checks decoding, error
 * codes, bus events and domain rotation. call wraps a request in HandleErrorCallBack, records
 * success or error in an Outcome and drives the main looper until one arrives; eventsOn keeps a
 * bus observer on a key only while its block runs. Expected values come from stub.data(), so they
 * follow whatever the server serves. restore puts the global domain back after every test, because
 * the host test points it at a name that never resolves.
 */
package network

import androidx.lifecycle.Observer
import app.main.events.DomainManager
import app.main.events.LiveDataEventBus
import app.main.events.request.AdRequester
import com.snail.main.model.Group
import com.snail.main.model.Ops
import com.snail.main.model.UsrConn
import com.snail.net.http.callback.HandleErrorCallBack
import core.app.logic.api.ApiService
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import network.rx.AdErrorCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import testutil.TestEnv

/** The API stack as App builds it (HttpManager, interceptors, converters, envelope) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HttpApiTest {

    /**
     * JUnit builds a new instance per test, so each test re-routes the client to the server
     * through serve().
     */
    private val stub: StubServer = TestEnv.serve()

    private class Outcome<T> {
        @Volatile var value: T? = null
        // Volatile because the callbacks may set these off the test thread while it polls done.
        @Volatile var error: AdErrorCode? = null
        // True once either side has answered; a success carrying null never counts as done, and
        // call then times out.
        val done get() = value != null || error != null
    }

    /** Starts a request with the app's HandleErrorCallBack and drives the main looper until it answers. */
    private fun <T> call(request: (HandleErrorCallBack<T>) -> Unit): Outcome<T> {
        val out = Outcome<T>()
        // Toasts are off; the error's second argument is ignored.
        request(HandleErrorCallBack<T>({ out.value = it }, { code, _ -> out.error = code }, showErrorToast = false))
        // runUntil returns false on time-out, which fails the test as "no answer".
        assertTrue("no answer", TestEnv.runUntil(20_000) { out.done })
        return out
    }

    /** Collects what the bus delivers on [key] while [block] runs. */
    private fun eventsOn(key: Int, block: () -> Unit): List<Any> {
        // Synchronized for delivery off the test thread; returned as a copy so later deliveries
        // don't change the caller's list.
        val got = java.util.Collections.synchronizedList(ArrayList<Any>())
        val observer = Observer<Any> { got += it }
        LiveDataEventBus.observeEvent(null, observer, key)
        try {
            block()
            // Waiting ends at the first event; anything posted later in the block's run is still
            // counted until removal.
            TestEnv.runUntil(5_000) { got.isNotEmpty() }
        } finally {
            // Removed in finally so a failing block leaves no observer on the shared bus for later
            // tests.
            LiveDataEventBus.getLiveData(key).removeObserver(observer)
        }
        return ArrayList(got)
    }

    @After
    fun restore() {
        RetrofitUrlManager.getInstance().setGlobalDomain(stub.baseUrl())
    }

    @Test
    fun groupListIsDecodedFromTheServersData() {
        // The !! fails the test if the call answered with an error.
        val groups: List<Group> = call<MutableList<Group>> { AdRequester.requester.request(it) }.value!!

        val expected = stub.data().getAsJsonArray("groups").map { it.asJsonObject }
        assertEquals(expected.map { it["g_id"].asLong }, groups.map { it.g_id })
        assertEquals(expected.map { it["g_n"].asString }, groups.map { it.g_n })
        assertEquals(
            expected.map { g -> g["network"].asJsonArray.map { it.asJsonObject["n_n"].asString } },
            groups.map { g -> g.network!!.map { it.n_n } })
        // The first group's first network must list exactly 127.0.0.1.
        assertEquals(listOf("127.0.0.1"), groups[0].network!![0].ip_list)
    }

    @Test
    fun serverLimitReplyPostsThePolicyEvent() {
        // Picks the first network in any group whose full flag is true.
        val fullServer = stub.data().getAsJsonArray("groups").flatMap { it.asJsonObject["network"].asJsonArray }
            .map { it.asJsonObject }.first { it["full"].asBoolean }["n_id"].asString
        var out: Outcome<UsrConn>? = null
        // The request runs inside eventsOn so a post on key 4 is caught; out is set from within
        // the lambda.
        val events = eventsOn(4) { out = call { ApiService.requestServer(fullServer, "SS", null, false, it) } }
        assertEquals(AdErrorCode.SERVER_LIMIT, out!!.error)
        assertEquals(1, events.size)
    }

    @Test
    fun unknownHostRotatesToTheNextDomain() {
        // One answered call first, so the calls App makes at start-up are done before the host goes bad.
        assertNotNull(call<MutableList<Group>> { AdRequester.requester.request(it) }.value)
        // The server's URL becomes the only API domain, giving the rotation one known target.
        DomainManager.ops = Ops().apply { Domain_API = listOf(stub.baseUrl()) }
        // A .invalid name never resolves, so the next call fails at DNS.
        RetrofitUrlManager.getInstance().setGlobalDomain("http://nohost.invalid/")
        val before = stub.received("/api/v1/groups/").size

        val first = call<MutableList<Group>> { AdRequester.requester.request(it) }
        // The failed call reports DNS_ERROR and moves the current domain to the listed one, but is
        // not retried: the server's count stays the same.
        assertEquals(AdErrorCode.DNS_ERROR, first.error)
        assertEquals(stub.baseUrl(), DomainManager.currentDomain)
        assertEquals(before, stub.received("/api/v1/groups/").size)

        val second = call<MutableList<Group>> { AdRequester.requester.request(it) }
        assertNotNull(second.value)
        // The next call goes to the rotated domain and reaches the server once.
        assertEquals(before + 1, stub.received("/api/v1/groups/").size)
    }
}
