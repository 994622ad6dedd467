/*
 * Robolectric tests of AdManager.AdRequest against the test server's ad_configs JSON. Each test
 * edits that JSON if needed, fetches it through AdRequester as the app does, then checks loading,
 * showing, caps and the counters in CoreDao.counterDao. AdManager's static fields and the database
 * outlive a test. So @Before clears them and snapshots ad_configs, and @After puts the snapshot
 * back so one test's edits never reach the next. Counter rows are read by placement type and a
 * second key: shows() reads key 1, and the click test also reads key 2.
 */
package com.snail.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.debug.AppPrefs
import app.main.events.request.AdRequester
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.JsonObject
import com.snail.main.dao.CoreDao
import com.snail.main.model.ADConfigs
import com.snail.net.http.callback.HandleErrorCallBack
import com.snail.ui.dialog.ADDialog
import com.supervpn.proxy.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testutil.TestEnv

/** Ads shown through AdManager.AdRequest under the caps of the server's ad config. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var savedConfigs: JsonObject

    @Before
    fun freshState() {
        TestEnv.serve()
        // deepCopy is needed because tests change the live object through content(). A plain
        // reference would change with them and restore nothing.
        savedConfigs = TestEnv.server.data().getAsJsonObject("ad_configs").deepCopy()
        // AdManager and the database outlive each test's App: start every test with no ads and no counts.
        AdManager.adConfigs = null
        AdManager.adCache.clear()
        AdManager.inLoadingID.clear()
        CoreDao.counterDao.clearAll()
    }

    @After
    fun restoreServerData() {
        // add replaces the edited ad_configs under the same key with the snapshot.
        TestEnv.server.data().add("ad_configs", savedConfigs)
    }

    /**
     * This returns the live object, so edits made before fetchAdConfigs shape the config the app
     * receives.
     */
    private fun content(): JsonObject =
        TestEnv.server.data().getAsJsonObject("ad_configs").getAsJsonObject("content")

    private fun connectAd(): JsonObject = content().getAsJsonObject("connect_ad")

    /** The ad config as the app gets it from the API (as SplashAty applies it). */
    private fun fetchAdConfigs() {
        var got: ADConfigs? = null
        // The error callback ignores failures, so a failed fetch shows up only as the assert's
        // timeout.
        AdRequester.requestAdConfigs(HandleErrorCallBack<ADConfigs>({ got = it }, { _, _ -> }, false))
        assertTrue("ad config from the server", TestEnv.runUntil { got != null })
        // Set by hand because these tests request ads without going through SplashAty.
        AdManager.adConfigs = got
    }

    private fun launchMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The predicate is never true, so this simply runs the looper and background work for 1 s
        // while the home screen's start-up settles.
        TestEnv.runUntil(1_000) { false }
        return main
    }

    /**
     * Returns the key-1 count for the placement, or 0 when no row exists yet.
     */
    private fun shows(type: Int): Int = CoreDao.counterDao.queryByType(type, 1)?.count ?: 0

    /** One auto-shown request at [type] (as MainActivity.showInterstitialAd makes); its result. */
    private fun request(main: MainActivity, type: Int = AdManager.AD_TYPE_CONN): Pair<Boolean, AdManager.AdRequest> {
        var posted: Boolean? = null
        val request = AdManager.AdRequest(type, main, { ok, _ -> posted = ok }, {})
        request.loadAndShow()
        assertTrue("request at $type answered", TestEnv.runUntil { posted != null })
        // The assert above fails unless posted was set, so it is non-null here.
        return posted!! to request
    }

    @Test
    fun connectInterstitialLoadsShowsAndIsCounted() {
        val main = launchMain()
        fetchAdConfigs()
        // As the connect flow asks for it: loaded first, shown when the connection is ready.
        var ready: Boolean? = null
        var shown = false
        // With autoShow off, the request stops after loading. The callback reports the load
        // result, and showing waits for showAd below.
        val request = AdManager.AdRequest(AdManager.AD_TYPE_CONN, main, { ok, _ -> ready = ok }, {},
            autoShow = false, onShown = { shown = true })
        request.loadAndShow()
        assertTrue(TestEnv.runUntil { ready != null })
        val ad = request.loadedAd as InterstitialAd
        assertEquals("stub-inter-connect-1", ad.adUnitId)
        assertTrue(ad.isLoaded)
        // Loading alone adds no show count.
        assertEquals(0, shows(AdManager.AD_TYPE_CONN))

        assertTrue(request.showAd())
        assertTrue("ad closed", TestEnv.runUntil { shown })
        assertTrue(request.isFinished)
        // The show is counted once the ad has been shown and closed, which gives 1.
        assertEquals(1, shows(AdManager.AD_TYPE_CONN))
    }

    @Test
    fun placementCapStopsTheNextShow() {
        // showtime 1 caps the connect placement at one show.
        connectAd().addProperty("showtime", 1)
        val main = launchMain()
        fetchAdConfigs()

        assertTrue(request(main).first)
        val (shownAgain, second) = request(main)
        assertFalse(shownAgain)
        // The cap is checked before any load, so the refused request never gets an ad.
        assertNull("no load started", second.loadedAd)
        assertEquals(1, shows(AdManager.AD_TYPE_CONN))
    }

    @Test
    fun aClickKeepsThePlacementsShowCount() {
        val main = launchMain()
        fetchAdConfigs()

        val (shown, first) = request(main)
        assertTrue(shown)
        // The user clicks the ad: the SDK tells the listener the show set.
        (first.loadedAd as InterstitialAd).adListener.onAdClicked()
        // The click adds 1 under key 2, while the key-1 show count stays at 1.
        assertEquals(1, CoreDao.counterDao.queryByType(AdManager.AD_TYPE_CONN, 2)?.count)
        assertEquals(1, shows(AdManager.AD_TYPE_CONN))
    }

    @Test
    fun overallShowCapCountsShowsOfAllPlacements() {
        // allshowtimes 2 caps shows summed over all placements. Two connect shows use it up, so
        // the disconnect request is refused even though its own counters were cleared.
        TestEnv.server.data().getAsJsonObject("ad_configs").addProperty("allshowtimes", 2)
        val main = launchMain()
        fetchAdConfigs()

        assertTrue(request(main).first)
        assertTrue(request(main).first)
        assertFalse("the third show passes allshowtimes 2", request(main, AdManager.AD_TYPE_DISCONN).first)
    }

    @Test
    fun failedSplashAdLoadGoesOnToMain() {
        // Every open-ad source gets an empty unit id, so each of its loads fails with no fill.
        for (source in content().getAsJsonObject("open_ad").getAsJsonArray("ad_sources")) {
            source.asJsonObject.addProperty("ID", "")
        }
        // A first start fetches and caches the config; the next start loads with it.
        Robolectric.buildActivity(SplashAty::class.java).setup()
        assertTrue(TestEnv.runUntil(20_000) { AppPrefs.lastAdConfig != null })

        val start = System.currentTimeMillis()
        val splash = Robolectric.buildActivity(SplashAty::class.java).setup().get()
        var next: Intent? = null
        // The "next ?:" part keeps the first intent found, so later polls cannot overwrite it with
        // null.
        TestEnv.runUntil(20_000) { next = next ?: TestEnv.nextStarted(splash); next != null }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // The failures, not the 10 s load timeout, let the splash go on.
        assertTrue(System.currentTimeMillis() - start < 10_000)
    }

    @Test
    fun theSplashShowsItsAppOpenAdOnceThenMovesOnOnce() {
        fun started(splash: SplashAty) = TestEnv.started(splash).map { it.component?.className }
        // A first start fetches and caches the config; the next starts show its app-open source.
        val first = Robolectric.buildActivity(SplashAty::class.java).setup().get()
        assertTrue(TestEnv.runUntil(20_000) { first.isFinishing && AppPrefs.lastAdConfig != null })
        started(first)

        val cold = Robolectric.buildActivity(SplashAty::class.java).setup().get()
        assertTrue(TestEnv.runUntil(20_000) { cold.isFinishing })
        // Runs 3 s more so that work left after finishing completes before the count is read.
        TestEnv.runUntil(3_000) { false }
        assertEquals(1, shows(AdManager.AD_TYPE_SPLASH))
        assertEquals(listOf(MainActivity::class.java.name), started(cold))

        val hotStart = Intent(cold, SplashAty::class.java).putExtra("isHot", true)
        val hot = Robolectric.buildActivity(SplashAty::class.java, hotStart).setup().get()
        assertTrue(TestEnv.runUntil(20_000) { hot.isFinishing })
        TestEnv.runUntil(3_000) { false }
        // The hot start adds a second splash show but, unlike the cold start, opens no screen.
        assertEquals(2, shows(AdManager.AD_TYPE_SPLASH))
        assertEquals(emptyList<String>(), started(hot))
    }

    @Test
    fun nativeDialogCountsDownAndCloses() {
        val sources = connectAd().getAsJsonArray("ad_sources")
        // The interstitial source fails, so the native source (type 3: dialog style 1) loads next.
        sources[0].asJsonObject.addProperty("ID", "")
        // skiptime 2 makes the dialog's countdown start at "2", as asserted below.
        sources[1].asJsonObject.getAsJsonObject("more_settings").addProperty("skiptime", 2)
        val main = launchMain()
        fetchAdConfigs()

        var posted: Boolean? = null
        AdManager.AdRequest(AdManager.AD_TYPE_CONN, main, { ok, _ -> posted = ok }, {}).loadAndShow()
        assertTrue(TestEnv.runUntil { ShadowDialog.getLatestDialog() is ADDialog })
        val dialog = ShadowDialog.getLatestDialog() as ADDialog
        assertEquals("Ad stub-native-a-connect-2", dialog.getTitleView().text.toString())
        assertEquals("2", dialog.getCountDownView().text.toString())
        // The show is counted as soon as the dialog appears, before it is closed.
        assertEquals(1, shows(AdManager.AD_TYPE_CONN))

        // Before the count ends the close view does nothing.
        dialog.getCloseView().performClick()
        assertTrue(dialog.isShowing)
        assertTrue(TestEnv.runUntil { dialog.getCountDownView().text.toString() == "1" })
        // Empty countdown text marks the end. Only after that does the close view dismiss the
        // dialog, and the request reports true.
        assertTrue(TestEnv.runUntil(5_000) { dialog.getCountDownView().text.isEmpty() })
        dialog.getCloseView().performClick()
        assertFalse(dialog.isShowing)
        assertEquals(true, posted)
    }

    @Test
    fun aHomeAdWithItsDownListOffHidesTheAdNotTheScreen() {
        content().getAsJsonObject("home_native_ads").getAsJsonArray("ad_sources")[0].asJsonObject
            .getAsJsonObject("more_settings").addProperty("down_list_on", false)
        // Unlike the other tests, the config is in place before the home screen starts, so its
        // home native ad uses the edited source.
        fetchAdConfigs()
        val main = launchMain()

        // A filled head text shows the home ad loaded. The checks then see that only the ad
        // container was hidden.
        assertTrue(TestEnv.runUntil { main.findViewById<TextView>(R.id.home_ad_head).text.isNotEmpty() })
        TestEnv.idle(100)
        assertEquals(View.GONE, main.findViewById<View>(R.id.home_ad).visibility)
        assertEquals(View.VISIBLE, main.window.decorView.visibility)
    }
}
