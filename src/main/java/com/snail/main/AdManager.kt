/*
 * Manages ads for a set of numbered placements: it stores a remote ad configuration whose
 * per-placement source lists are ranked and filtered to enabled entries. It keeps a shared cache
 * of loaded ads keyed by ad unit ID and a set of IDs whose loads are in flight. The three preload
 * functions walk a LinkedList of sources and pass it between one another by the type of the head
 * source, so each load targets the right SDK loader; the load listeners also receive the remaining
 * list. AdRequest drives one full-screen load-and-show attempt with a timeout and one retry pass,
 * and NativeAdLoader fills a caller's UnifiedNativeAdView. Both first check the show and click
 * counters persisted through CoreDao, and each step reports analytics events.
 */
package com.snail.main

import android.app.Activity
import android.content.Context
import android.view.View
import app.debug.DebugMenu
import app.debug.DelayTimer
import app.debug.DensityUtil
import app.main.events.AdFailListener
import app.main.events.AdSourceRankComparator
import app.main.events.AppOpenShowCallback
import app.main.events.ConnTimeoutTask
import app.main.events.InterstitialAdListener
import app.main.events.InterstitialShowListener
import app.main.events.LoadTimeoutConsumer
import app.main.events.NativeAdLoadedListener
import app.main.events.NativeDialogListener
import app.main.events.NativeFullDialogListener
import app.main.events.OpenAdLoadCallback
import app.stats.Analytics
import com.github.shadowsocks.Core
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.snail.main.dao.CoreDao
import com.snail.main.model.ADConfigs
import com.snail.main.model.ADCounter
import com.snail.main.model.AdSource
import com.snail.main.model.CoreServerManager
import com.snail.main.model.IManager
import com.snail.ui.dialog.ADDialog
import com.snail.utils.TBLiveData
import com.orhanobut.logger.Logger
import com.supervpn.proxy.android.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.LinkedList
import java.util.Random
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.google.android.gms.ads.AdRequest as GmsAdRequest

object AdManager : IManager {

    /**
     * Placement codes; each selects a config section in getAdsByAdType, a counter row in CoreDao
     * and an analytics event name.
     */
    const val AD_TYPE_CONN = 2
    const val AD_TYPE_DISCONN = 3
    const val AD_TYPE_SPLASH = 1
    const val AD_TYPE_RESULT = 4
    const val AD_TYPE_SPEED = 5
    const val AD_TYPE_SPEED_BACK = 6
    const val AD_TYPE_SEV_BACK = 7
    const val AD_TYPE_HOME_NATIVE = 8
    const val AD_TYPE_RESULT_BACK = 9

    /**
     * Starts at ADState(1); in this code it is only read when AdInitCallback logs it.
     */
    var initState = TBLiveData(ADState())

    /**
     * Maps an ad unit ID to its loaded ad; the key equals Cache.id, so removal by either works.
     * ConcurrentHashMap allows reads and writes from different threads without outside locking.
     */
    internal val adCache: ConcurrentHashMap<String, Cache<*>> = ConcurrentHashMap()
    /**
     * An ID in this set makes the preload paths and NativeAdLoader.loadNextAd skip that source;
     * IDs are added just before a load starts.
     */
    internal val inLoadingID = TreeSet<String>()

    var hasADWindow = false
        set(value) {
            field = value
            Logger.d("hasADWindow->${field}")
        }

    /**
     * Before storing, each of the nine placement sections has its source list sorted by rank and
     * then stripped of entries whose ON is false, so getAdsByAdType already returns ranked,
     * enabled sources. Assigning null skips all of this and clears the config.
     */
    var adConfigs: ADConfigs? = null
        set(value) {
            value?.content?.disconnect_ad?.also {
                it.ad_sources = it.ad_sources?.sortedWith(AdSourceRankComparator())?.filter {
                    it.ON
                }
            }
            value?.content?.open_ad?.also {
                it.ad_sources = it.ad_sources?.sortedWith(AdSourceRankComparator())?.filter {
                    it.ON
                }
            }
            value?.content?.connect_ad?.also {
                it.ad_sources = it.ad_sources?.sortedWith(AdSourceRankComparator())?.filter {
                    it.ON
                }
            }
            value?.content?.result_ads?.also {
                it.ad_sources = it.ad_sources?.sortedWith(AdSourceRankComparator())?.filter {
                    it.ON
                }
            }
            value?.content?.tspeed_native_ads?.also {
                it.ad_sources = it.ad_sources?.sortedWith(AdSourceRankComparator())?.filter {
                    it.ON
                }
            }
            value?.content?.tspeed_rehome_ads?.also {
                it.ad_sources = it.ad_sources?.sortedWith(AdSourceRankComparator())?.filter {
                    it.ON
                }
            }
            value?.content?.rehome_ads?.also {
                it.ad_sources = it.ad_sources?.sortedWith(AdSourceRankComparator())?.filter {
                    it.ON
                }
            }
            value?.content?.home_native_ads?.also {
                it.ad_sources = it.ad_sources?.sortedWith(AdSourceRankComparator())?.filter {
                    it.ON
                }
            }
            value?.content?.close_result_ads?.also {
                it.ad_sources = it.ad_sources?.sortedWith(AdSourceRankComparator())?.filter {
                    it.ON
                }
            }
            field = value
        }

    fun pkgFakeData() {
    }

    fun postConnEvent(key: Int, status: Boolean) {
    }

    /**
     * The user property is set for every type, to the current profile host while connected or
     * disconnecting and to "Not_connected" otherwise; the event itself is only logged for the
     * seven mapped types.
     */
    private fun postRequestEvent(type: Int) {
        val status: String? = if (CoreServerManager.isConned() || CoreServerManager.isDisConnting()) {
            Core.currentProfile?.first?.host
        } else {
            "Not_connected"
        }
        Analytics.setUserProperty("Servers_request", status)
        val request: String? = when (type) {
            AD_TYPE_SPLASH -> "loading_ads_request"
            AD_TYPE_CONN -> "connect_ads_request"
            AD_TYPE_DISCONN -> "disconnect_ads_request"
            AD_TYPE_RESULT -> "result_ads_request"
            AD_TYPE_SPEED -> "tspeed_ads_request"
            AD_TYPE_SPEED_BACK -> "tspeed_rehome_ads_request"
            AD_TYPE_SEV_BACK -> "rehome_ads_request"
            else -> null
        }
        // Types 8 and 9, and unknown codes, stop here, so only the user property changes for them.
        request ?: return
        val st: String? = if (CoreServerManager.isConned() || CoreServerManager.isDisConnting()) {
            Core.currentProfile?.first?.host
        } else {
            "Not_connected"
        }
        Analytics.logEvent(request, "Connected_servers", st)
    }

    /**
     * Home native and result-back placements have no success event, so for them this logs nothing.
     */
    fun postReqSuccessEvent(type: Int, status: Boolean = false) {
        when (type) {
            AD_TYPE_SPLASH -> "loading_ads_request_success"
            AD_TYPE_CONN -> "connect_ads_request_success"
            AD_TYPE_DISCONN -> "disconnect_ads_request_success"
            AD_TYPE_RESULT -> "result_ads_request_success"
            AD_TYPE_SPEED -> "tspeed_ads_request_success"
            AD_TYPE_SPEED_BACK -> "tspeed_rehome_ads_request_success"
            AD_TYPE_SEV_BACK -> "rehome_ads_request_success"
            else -> null
        }?.let {
            Analytics.logEvent(it)
        }
    }

    /**
     * Unlike the request and success events, AD_TYPE_RESULT has no show-chance event here, so it
     * logs nothing for that placement.
     */
    private fun postShowChanceEvent(type: Int) {
        when (type) {
            AD_TYPE_SPLASH -> "loading_ads_show_chance"
            AD_TYPE_CONN -> "connect_ads_show_chance"
            AD_TYPE_DISCONN -> "disconnect_ads_show_chance"
            AD_TYPE_SPEED -> "tspeed_ads_show_chance"
            AD_TYPE_SPEED_BACK -> "tspeed_rehome_ads_show_chance"
            AD_TYPE_SEV_BACK -> "rehome_ads_show_chance"
            else -> null
        }?.let {
            Analytics.logEvent(it)
        }
    }

    private fun postShowChanceSuccessEvent(type: Int) {
        when (type) {
            AD_TYPE_SPLASH -> "loading_ads_show_success"
            AD_TYPE_CONN -> "connect_ads_show_success"
            AD_TYPE_DISCONN -> "disconnect_ads_show_success"
            AD_TYPE_RESULT -> "result_ads_show_success"
            AD_TYPE_SPEED -> "tspeed_ads_show_success"
            AD_TYPE_SPEED_BACK -> "tspeed_rehome_ads_show_success"
            AD_TYPE_SEV_BACK -> "rehome_ads_show_success"
            else -> null
        }?.let {
            Analytics.logEvent(it)
        }
    }

    /**
     * Loads the head source as an app-open ad. If the head is a native or interstitial source, the
     * whole list goes to that preloader unchanged. For any head type a call ends after at most two
     * hops, because the receiving function pops the head for the type it handles.
     */
    fun preLoadOpenAd(adSources: LinkedList<AdSource>, type: Int) {
        if (adSources.isEmpty()) {
            Logger.d("[AD] preload OpenAD: empty")
            return
        }
        if (adSources.first.type == AdSource.ADTYPE_N_A || adSources.first.type == AdSource.ADTYPE_N_B || adSources.first.type == AdSource.ADTYPE_NA) {
            preLoadNativeAd(adSources, type)
            return
        }
        if (adSources.first.type == AdSource.ADTYPE_IN) {
            preloadInsertAD(adSources, type)
            return
        }
        val adSource = adSources.removeFirst()
        // The popped source is already consumed, so when its ID is loading the remaining sources
        // are not tried in this call.
        if (isADInLoad(adSource.ID)) {
            Logger.d("[AD] preload OpenAD:${adSource.ID} isInLoad ")
            return
        }
        // The splash placement logs its request event here directly; postRequestEvent is not
        // called, so the Servers_request user property is left unchanged.
        if (type == AD_TYPE_SPLASH) {
            val status: String? = if (CoreServerManager.isConned() || CoreServerManager.isDisConnting()) {
                Core.currentProfile?.first?.host
            } else {
                "Not_connected"
            }

            Analytics.logEvent("loading_ads_request", "Connected_servers", status)
        }

        // Marked before the asynchronous load so a second preload of the same unit during the load
        // is skipped.
        inLoadingID.add(adSource.ID)
        AppOpenAd.load(
            Core.app,
            adSource.ID,
            GmsAdRequest.Builder().build(),
            1,
            PreloadOpenAdListener(adSource, adSources, type)
        )
    }

    /**
     * Loads the head source as a native ad through an AdLoader: PreloadNativeListener gets the
     * loaded ad, and NativeAdLoadListener gets load events together with the remaining list. Any
     * head type other than interstitial or open is popped and loaded here, which includes
     * ADTYPE_NA, N_A and N_B.
     */
    fun preLoadNativeAd(adSources: LinkedList<AdSource>, type: Int) {
        if (adSources.isEmpty()) {
            return
        }
        if (adSources.first.type == AdSource.ADTYPE_IN) {
            preloadInsertAD(adSources, type)
            return
        }
        if (adSources.first.type == AdSource.ADTYPE_OPEN) {
            preLoadOpenAd(adSources, type)
            return
        }
        val adSource = adSources.removeFirst()
        if (isADInLoad(adSource.ID)) {
            Logger.d("[AD] NativeAD:${adSource.ID} isInLoad")
            return
        }
        postRequestEvent(type)
        Logger.d("[AD]Preload AD  NativeAD:${adSource.ID} posType${type} adType:${adSource.type}")
        inLoadingID.add(adSource.ID)
        val builder = AdLoader.Builder(
            Core.app,
            adSource.ID
        )
        builder.forUnifiedNativeAd(
            PreloadNativeListener(
                type,
                adSource
            )
        )
        builder.withAdListener(
            NativeAdLoadListener(
                adSource,
                adSources,
                type
            )
        )
        val adLoader = builder.build()
        adLoader.loadAd(GmsAdRequest.Builder().build())
    }

    /**
     * Loads the head source as an interstitial; native heads go to preLoadNativeAd and open heads
     * to preLoadOpenAd. Any other type is popped and treated as an interstitial. For example, a
     * list starting with an N_A source is sent to preLoadNativeAd, which pops it.
     */
    fun preloadInsertAD(adSources: LinkedList<AdSource>, type: Int) {
        if (adSources.isEmpty()) {
            return
        }
        if (adSources.first.type == AdSource.ADTYPE_N_A || adSources.first.type == AdSource.ADTYPE_N_B || adSources.first.type == AdSource.ADTYPE_NA) {
            preLoadNativeAd(adSources, type)
            return
        }
        if (adSources.first.type == AdSource.ADTYPE_OPEN) {
            preLoadOpenAd(adSources, type)
            return
        }
        val adSource = adSources.removeFirst()
        // The InterstitialAd is created before the in-load check, so it also exists when the
        // source is skipped, and its unit ID is used in the log line.
        val ad = getInsertAdByID(adSource.ID, null)
        if (isADInLoad(adSource.ID)) {
            Logger.d("[AD]Preload AD failed insertAD:${ad.adUnitId} ${type} is already load!")
            return
        }
        postRequestEvent(type)
        inLoadingID.add(adSource.ID)
        Logger.d("[AD]Preload AD  insertAD:${ad.adUnitId} ${type}")
        // PreloadInsertAdListener receives the ad object and the remaining sources, so it can act
        // on this result and on the sources not yet tried.
        ad.adListener = PreloadInsertAdListener(
            type,
            adSource,
            ad,
            adSources
        )
        ad.loadAd(GmsAdRequest.Builder().build())
    }

    /**
     * With a null context the application context is used; AdRequest passes its own context here
     * instead.
     */
    private fun getInsertAdByID(id: String, context: Context?): InterstitialAd {
        val ad = InterstitialAd(context ?: Core.app)

        ad.adUnitId = id
        return ad
    }

    private fun isADInLoad(id: String): Boolean {
        return inLoadingID.contains(id)
    }

    /**
     * nextInt(99) yields 0 to 98, and the result is true when that number is below rate. For rate
     * 30, the values 0 to 29 pass, which is 30 of the 99. Any rate of 99 or more always passes,
     * and a rate of 0 or less never does.
     */
    private fun randomShow(rate: Int): Boolean {
        val random = Random()
        val randomNum = random.nextInt(99)
        Logger.d("[AD]randomShow target:$rate random:$randomNum")
        if (randomNum < rate) {
            return true
        }
        return false
    }

    /**
     * Returns a new LinkedList on every call, so callers can removeFirst from it without changing
     * the stored config. A missing config, a missing section or an unknown type gives an empty
     * list.
     */
    private fun getAdsByAdType(type: Int): LinkedList<AdSource> {
        val linkedList = LinkedList<AdSource>()
        if (adConfigs == null) {
            return linkedList
        }
        val content = adConfigs!!.content
        val list: List<AdSource>? = when (type) {
            AD_TYPE_SPLASH -> content?.open_ad?.ad_sources
            AD_TYPE_CONN -> content?.connect_ad?.ad_sources
            AD_TYPE_DISCONN -> content?.disconnect_ad?.ad_sources
            AD_TYPE_RESULT -> content?.result_ads?.ad_sources
            AD_TYPE_SPEED -> content?.tspeed_native_ads?.ad_sources
            AD_TYPE_SPEED_BACK -> content?.tspeed_rehome_ads?.ad_sources
            AD_TYPE_SEV_BACK -> content?.rehome_ads?.ad_sources
            AD_TYPE_HOME_NATIVE -> content?.home_native_ads?.ad_sources
            AD_TYPE_RESULT_BACK -> content?.close_result_ads?.ad_sources
            else -> null
        }
        if (list != null) {
            linkedList.addAll(list)
            return linkedList
        }
        return linkedList
    }

    // Returns the first cached ad of the given sources; T = Any accepts any cached ad type.
    private inline fun <reified T> findCacheByPos(list: List<AdSource>): Cache<T>? {
        try {
            for (adSource in list) {
                // Sources with no cache entry are skipped, so the first cached source in ranked
                // order wins.
                if (adCache.get(adSource.ID) == null) {
                    continue
                }
                // An interstitial entry is returned from this check only when it reports isLoaded.
                // The cast throws if another object is stored under that ID; the catch below then
                // ends the whole search with null.
                if (adSource.type == AdSource.ADTYPE_IN) {
                    if ((adCache.get(adSource.ID)!!.cache as InterstitialAd).isLoaded) {
                        return adCache.get(adSource.ID) as Cache<T>?
                    }
                }
                if (T::class == Any::class) {
                    return adCache.get(adSource.ID) as Cache<T>?
                }
                // For a concrete T, which is possible because T is reified, only an entry whose
                // cached object has exactly that class is returned.
                if (T::class == adCache.get(adSource.ID)!!.cache!!::class) {
                    return adCache.get(adSource.ID) as Cache<T>?
                }
            }
        } catch (e: Exception) {
            Logger.d("[AD] ERROR $e!")
        }
        return null
    }

    /**
     * Returns true when showing must be blocked. The global totals are checked first against
     * allshowtimes and allclicktimes, each defaulting to 999 when no config is set. With no
     * config, only that global check applies and the result is false. A placement whose config
     * section is missing is always blocked.
     */
    private fun adCountCheck(type: Int): Boolean {
        val allCounter = CoreDao.counterDao.countAll(ADCounter.SHOW_TYPE_SHOW)
        val allClickCounter = CoreDao.counterDao.countAll(ADCounter.SHOW_TYPE_CLICK)

        Logger.d("[AD]Count SHOW ALL $allCounter! ,CLICK $allClickCounter")
        if (allCounter >= (adConfigs?.allshowtimes ?: 999) || allClickCounter >= (adConfigs?.allclicktimes
                ?: 999)
        ) {
            Logger.d("[AD]trigger limit all!")
            return true
        }
        if (adConfigs == null) {
            return false
        }
        // A counter row that does not exist yet counts as 0.
        val showCounter = CoreDao.counterDao.queryByType(type, ADCounter.SHOW_TYPE_SHOW)?.count ?: 0
        val clickCounter = CoreDao.counterDao.queryByType(type, ADCounter.SHOW_TYPE_CLICK)?.count ?: 0
        when (type) {
            AD_TYPE_SPLASH -> {
                Logger.d("[AD]AD_TYPE_SPLASH SHOW $showCounter! ,CLICK $clickCounter")
                if (adConfigs!!.content?.open_ad == null) {
                    return true
                }
                // For example, with open_ad showtime 3 and three recorded splash shows, 3 >= 3
                // blocks the placement; the click limit works the same way.
                if (showCounter >= adConfigs!!.content!!.open_ad!!.showtime || clickCounter >= adConfigs!!.content!!.open_ad!!.clicktime) {
                    Logger.d("[AD]trigger limit open_ad!")
                    return true
                }
            }
            AD_TYPE_CONN -> {
                Logger.d("[AD]AD_TYPE_CONN SHOW  $showCounter! ,CLICK $clickCounter")
                if (adConfigs!!.content?.connect_ad == null) {
                    postConnEvent(type, false)
                    return true
                }
                if (showCounter >= adConfigs!!.content!!.connect_ad!!.showtime || clickCounter >= adConfigs!!.content!!.connect_ad!!.clicktime) {
                    postConnEvent(type, false)
                    Logger.d("[AD]trigger limit connect_ad!")
                    return true
                }
            }
            AD_TYPE_DISCONN -> {
                Logger.d("[AD]AD_TYPE_DISCONN SHOW  $showCounter! ,CLICK $clickCounter")
                if (adConfigs!!.content?.disconnect_ad == null) {
                    postConnEvent(type, false)
                    return true
                }
                if (showCounter >= adConfigs!!.content!!.disconnect_ad!!.showtime || clickCounter >= adConfigs!!.content!!.disconnect_ad!!.clicktime) {
                    postConnEvent(type, false)
                    Logger.d("[AD]trigger limit disconnect_ad!")
                    return true
                }
            }
            AD_TYPE_RESULT -> {
                Logger.d("[AD]AD_TYPE_NATIVE SHOW  $showCounter! ,CLICK $clickCounter")
                if (adConfigs!!.content?.result_ads == null) {
                    return true
                }
                if (showCounter >= adConfigs!!.content!!.result_ads!!.showtime || clickCounter >= adConfigs!!.content!!.result_ads!!.clicktime) {
                    Logger.d("[AD]trigger limit result_ads!")
                    postConnEvent(type, false)
                    return true
                }
            }
            AD_TYPE_SPEED -> {
                Logger.d("[AD]AD_TYPE_SPEED SHOW  $showCounter! ,CLICK $clickCounter")
                if (adConfigs!!.content?.tspeed_native_ads == null) {
                    return true
                }
                if (showCounter >= adConfigs!!.content!!.tspeed_native_ads!!.showtime || clickCounter >= adConfigs!!.content!!.tspeed_native_ads!!.clicktime) {
                    Logger.d("[AD]trigger limit tspeed_native_ads!")
                    postConnEvent(type, false)
                    return true
                }
            }
            AD_TYPE_SPEED_BACK -> {
                Logger.d("[AD]AD_TYPE_SPEED_BACK SHOW  $showCounter! ,CLICK $clickCounter")
                if (adConfigs!!.content?.tspeed_rehome_ads == null) {
                    return true
                }
                if (showCounter >= adConfigs!!.content!!.tspeed_rehome_ads!!.showtime || clickCounter >= adConfigs!!.content!!.tspeed_rehome_ads!!.clicktime) {
                    Logger.d("[AD]trigger limit tspeed_rehome_ads!")
                    postConnEvent(type, false)
                    return true
                }
            }
            AD_TYPE_SEV_BACK -> {
                Logger.d("[AD]AD_TYPE_SEV_BACK SHOW  $showCounter! ,CLICK $clickCounter")
                if (adConfigs!!.content?.rehome_ads == null) {
                    return true
                }
                if (showCounter >= adConfigs!!.content!!.rehome_ads!!.showtime || clickCounter >= adConfigs!!.content!!.rehome_ads!!.clicktime) {
                    Logger.d("[AD]trigger limit AD_TYPE_SEV_BACK!")
                    postConnEvent(type, false)
                    return true
                }
            }

            AD_TYPE_HOME_NATIVE -> {
                Logger.d("[AD]AD_TYPE_HOME_NATIVE SHOW  $showCounter! ,CLICK $clickCounter")
                if (adConfigs!!.content?.home_native_ads == null) {
                    return true
                }
                if (showCounter >= adConfigs!!.content!!.home_native_ads!!.showtime || clickCounter >= adConfigs!!.content!!.home_native_ads!!.clicktime) {
                    Logger.d("[AD]trigger limit AD_TYPE_HOME_NATIVE!")
                    postConnEvent(type, false)
                    return true
                }
            }

            AD_TYPE_RESULT_BACK -> {
                Logger.d("[AD]AD_TYPE_RESULT_BACK SHOW  $showCounter! ,CLICK $clickCounter")
                if (adConfigs!!.content?.close_result_ads == null) {
                    return true
                }
                if (showCounter >= adConfigs!!.content!!.close_result_ads!!.showtime || clickCounter >= adConfigs!!.content!!.close_result_ads!!.clicktime) {
                    Logger.d("[AD]trigger limit AD_TYPE_RESULT_BACK!")
                    postConnEvent(type, false)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Hook from IManager that starts the ads SDK with the application context.
     */
    override fun onLoad() {
        init(Core.app)
    }

    /**
     * AdInitCallback only logs adapter states, so nothing here waits for or records
     * initialization.
     */
    fun init(context: Context) {
        MobileAds.initialize(
            context,
            AdInitCallback
        )
    }

    /**
     * Fills the cache for a placement ahead of time. It stops if the placement is capped or any of
     * its sources already has a cached ad. Result and speed placements start with the native
     * preloader and all others with the interstitial one; either passes the list on by the head
     * source's type.
     */
    fun preLoad(type: Int) {
        if (adCountCheck(type)) {
            return
        }
        val list = getAdsByAdType(type)

        val cache: Cache<Any>? = findCacheByPos<Any>(list)

        if (cache != null) {
            Logger.d("[AD]postype:$type has cache!")
            return
        }
        if (type == AD_TYPE_RESULT || type == AD_TYPE_SPEED) {
            preLoadNativeAd(list, type)
        } else {
            preloadInsertAD(list, type)
        }
    }

    /**
     * Runs on the main thread in GlobalScope, so the delayed part is not tied to the view's
     * lifecycle and may run after the view is gone; errors there are caught and logged.
     */
    fun settingClickEnable(adSetting: AdSource.ADSetting, adView: UnifiedNativeAdView) {
        GlobalScope.launch(Dispatchers.Main) {
            adView.settingClickEnable(adSetting)
            // Waits time_out milliseconds (0 when unset) before changing visibility. down_list_on
            // controls the whole view and tag_click_on controls ad_icon_header, and both default
            // to visible when null.
            delay(adSetting.time_out ?: 0)
            try {
                adView.visibility = if (adSetting.down_list_on ?: true) View.VISIBLE else View.GONE
                if (adSetting.tag_click_on ?: true) {
                    adView.findViewById<View>(R.id.ad_icon_header)?.visibility = View.VISIBLE
                } else {
                    adView.findViewById<View>(R.id.ad_icon_header)?.visibility = View.GONE
                }
            } catch (e: Exception) {
                Logger.d("[AD] ERROR $e!")
            }
        }
    }

    /**
     * The type is an AdSource ad type, not a placement code. The cache holds the SDK ad object, or
     * a NativeCache for natives, and the id is the unit ID also used as the adCache key.
     */
    data class Cache<T>(val type: Int, val cache: T, val id: String)

    /**
     * One load-and-show attempt for a placement. When the attempt resolves, post receives the
     * result, and canNotShow runs when the app is in the background at show time. With
     * notifySuccess, success is posted from complete(); without it, success is posted right after
     * showing. With autoShow false, a loaded ad is reported as false and kept in loadedAd for a
     * later showAd call. The timeout is in milliseconds.
     */
    class AdRequest(
        val postType: Int,
        private val customContext: Context,
        val post: (res: Boolean, param: AdRequest) -> Unit,
        private val canNotShow: () -> Unit,
        private val onInterrupted: (() -> Unit)? = null,
        private val notifySuccess: Boolean = true,
        private val autoShow: Boolean = true,
        private val onShown: (() -> Unit)? = null,
        private val timeout: Long = 8000,
        private val onBeforeShow: (() -> Unit)? = null,
        private val onlyCache: Boolean = false
    ) {
        /**
         * Once true, late load results and repeated shows are ignored; it is set by interrupt,
         * complete and the early exits in loadAndShow.
         */
        var isFinished = false

        var loadedAd: Any? = null

        /**
         * Private copy of the placement's ranked sources, consumed from the front by loadNext.
         */
        private var sources = AdManager.getAdsByAdType(postType)
        private var disposable: Disposable? = null
        private var adType = AdSource.ADTYPE_IN
        private var adId = ""
        internal var callback = ConnTimeoutTask(this, this)

        /**
         * Number of extra passes over a fresh source list after the first pass is used up.
         */
        private var retries = 1
        /**
         * Created here, but subscribed only when loadAndShow falls back to a network load;
         * LoadTimeoutConsumer receives its signal.
         */
        private var timer: Observable<Int> = DelayTimer.delayedTrigger(timeout)

        /**
         * Tries the next source first. When none remain, the list is reloaded once. After that, if
         * the request is still open, it finishes and posts false. For example, with sources A and
         * B, the failures go A, B, A, B, and the fourth failure posts false. interrupt(false) here
         * does not call onInterrupted.
         */
        fun onLoadFailed() {
            DebugMenu.toast("\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25\uff01")
            if (sources.isNotEmpty()) {
                Logger.d("[AD]Ad load failed and retry")
                loadNext()
                return
            }
            if (retries > 0) {
                Logger.d("[AD]Ad load failed and retry NEW turn!")
                retries--
                sources = AdManager.getAdsByAdType(postType)
                loadNext()
                return
            }
            if (isFinished) {
                return
            }
            Logger.d("[AD]Ad load failed and post next schedule")
            interrupt(false)
            postConnEvent(postType, false)
            post(false, this)
        }

        /**
         * showAd reads loadedAd, adType and adId, so callers set those before calling this.
         */
        fun onAdLoaded(type: Int, ad: Any?) {

            Logger.d("[AD]current onAdLoaded success $adId type:$type")

            if (isFinished) {
                return
            }

            // Stops the load timeout so it cannot interrupt the request after an ad has arrived.
            disposable?.dispose()

            if (autoShow) {
                showAd()
            } else {
                postConnEvent(postType, false)
                post(false, this)
            }

        }

        /**
         * Returns whether a show was started. An interstitial that is not loaded is dropped from
         * the cache. In the background the ad is stored in adCache for later use, canNotShow runs
         * and the request ends. Otherwise the ad is shown, removed from the cache and counted.
         */
        fun showAd(autoClose: Boolean = true): Boolean {
            if (isFinished) {
                postConnEvent(postType, false)
                Logger.d("[AD]Perform Show isInterrupt!")
                return false
            }
            val ad = loadedAd ?: return false
            if (ad is InterstitialAd) {
                if (!ad.isLoaded) {
                    if (adCache.containsKey(ad.adUnitId)) {
                        adCache.remove(ad.adUnitId)
                    }
                    return false
                }
            }
            if (DensityUtil.isAppInBackground(Core.app)) {
                // Stashed under its unit ID so a later loadAndShow or preLoad for a placement that
                // uses this ID finds it.
                adCache.put(adId, Cache(adType, loadedAd, adId))
                canNotShow()
                interrupt(false)
                Logger.d("[AD]Perform Show in back!")
                postConnEvent(postType, false)
                return false
            }
            postShowChanceSuccessEvent(postType)

            onBeforeShow?.apply {
                this.invoke()
            }
            showByType()
            // Removed after showing so the same ad object is not served from the cache again.
            adCache.remove(adId)
            postConnEvent(postType, true)
            Logger.d("[AD]Perform Show AD!")
            recordShowCount()
            // Success is posted here only when nothing else will post it: with notifySuccess true,
            // complete() does it, and with autoClose false the caller keeps control.
            if (!notifySuccess && autoShow && autoClose) {
                post(true, this)
            }
            Analytics.logEvent("Ads_show_successfully", null)
            return true
        }

        /**
         * Dispatches on adType. The open branch needs customContext to be an Activity, and the
         * native branches need loadedAd to be a NativeCache; N_A uses dialog style 1 and N_B uses
         * style 2 with different dismiss listeners. A type with no branch here displays nothing.
         */
        fun showByType() {
            Logger.d("[AD]Ad show type $adType")
            when (adType) {
                AdSource.ADTYPE_IN -> {
                    val ad = loadedAd as InterstitialAd
                    ad.adListener = InterstitialShowListener(this)
                    ad.show()
                }
                AdSource.ADTYPE_OPEN -> {
                    val ad = loadedAd as AppOpenAd
                    ad.show(customContext as Activity, AppOpenShowCallback(this))
                }
                AdSource.ADTYPE_N_A -> {
                    val builder = ADDialog.Builder(customContext, (loadedAd as NativeCache).ad)
                    builder.setOnDismiss(NativeDialogListener(this))
                    builder.setStyle(1)
                    builder.setAdSetting((loadedAd as NativeCache).setting)
                    builder.build().show()
                }
                AdSource.ADTYPE_N_B -> {
                    val builder = ADDialog.Builder(customContext, (loadedAd as NativeCache).ad)
                    builder.setOnDismiss(NativeFullDialogListener(this))
                    builder.setStyle(2)
                    builder.setAdSetting((loadedAd as NativeCache).setting)
                    builder.build().show()
                }
            }
        }

        /**
         * Finished is set before the callbacks run, so a callback can't show the ad again.
         */
        fun complete() {
            isFinished = true
            onShown?.apply {
                this.invoke()
            }
            if (notifySuccess) {
                post(true, this@AdRequest)
            }
        }

        /**
         * Read, increment and save of the placement's show counter; the first show creates a row
         * with count 1.
         */
        fun recordShowCount() {
            val counter = CoreDao.counterDao.queryByType(postType, ADCounter.SHOW_TYPE_SHOW)
            if (counter == null) {
                CoreDao.counterDao.saveCount(ADCounter(postType, 1, ADCounter.SHOW_TYPE_SHOW))
            } else {
                counter.count += 1
                CoreDao.counterDao.saveCount(counter)
            }
        }

        /**
         * Same scheme for clicks; a new ADCounter carrying the incremented count is saved.
         */
        fun recordClick() {
            Logger.d("[AD]Perform CLICK AD!")
            val counter = CoreDao.counterDao.queryByType(postType, ADCounter.SHOW_TYPE_CLICK)
            if (counter == null) {
                CoreDao.counterDao.saveCount(ADCounter(postType, 1, ADCounter.SHOW_TYPE_CLICK))
            } else {
                CoreDao.counterDao.saveCount(ADCounter(postType, counter.count + 1, ADCounter.SHOW_TYPE_CLICK))
            }
        }

        /**
         * Ends the request and cancels the timeout. Only the default asynchronous form, used for
         * outside cancels, notifies onInterrupted; internal paths pass false to stay silent.
         */
        fun interrupt(isAsync: Boolean = true) {
            Logger.d("[AD] interrupt")
            isFinished = true
            disposable?.dispose()
            disposable = null
            if (isAsync) {
                postConnEvent(postType, false)
                onInterrupted?.apply {
                    invoke()
                }
            }
        }

        /**
         * The gates run in this order: the show-chance event, no sources, the random rate (100
         * when unset), the caps, a cached ad, onlyCache, and finally a network load with the
         * timeout. Each gate before the cache check marks the request finished and posts false.
         */
        fun loadAndShow() {
            postShowChanceEvent(postType)
            if (sources.isEmpty()) {
                isFinished = true
                postConnEvent(postType, false)
                post(false, this)
                Logger.d("[AD]Ad empty!")
                return
            }
            if (!randomShow(adConfigs?.rate ?: 100)) {
                isFinished = true
                postConnEvent(postType, false)
                post(false, this)
                Logger.d("[AD]AD Disable !!")
                return
            }
            if (adCountCheck(postType)) {
                isFinished = true
                post(false, this)
                return
            }

            val cache: Cache<Any>? = findCacheByPos<Any>(sources)

            if (cache != null) {
                // These three are set before onAdLoaded because showAd and showByType read them
                // instead of the callback's arguments.
                loadedAd = cache.cache
                adType = cache.type
                adId = cache.id
                onAdLoaded(cache.type, cache.cache)
                Logger.d("[AD]Show by ad cache postype:$postType adtype:$adType ID: ${cache.id}")
                return
            }
            // With onlyCache, a cache miss posts false without marking the request finished.
            if (onlyCache) {
                post(false, this)
                Logger.d("[AD]return only cache")
                return
            }
            Logger.d("[AD]No cache ad load from net:$postType")
            loadNext()
            // Subscribed after loadNext has started the first load; the disposable is kept so
            // onAdLoaded and interrupt can cancel it.
            disposable = timer.subscribe(LoadTimeoutConsumer(this@AdRequest))
        }

        /**
         * Pops the next source and records its type and ID, which showAd later uses for display
         * and caching. An empty list returns silently, leaving retry decisions to onLoadFailed.
         */
        fun loadNext() {
            if (sources.isEmpty()) {
                Logger.d("[AD]current load ad Empty ")
                return
            }
            val adSource = sources.removeFirst()
            adType = adSource.type
            adId = adSource.ID
            inLoadingID.add(adSource.ID)

            postRequestEvent(postType)
            Logger.d("[AD]current load ad postype:$postType adTyoe:${adSource.type} isPreLoad->false ADID->${adSource.ID} rank->${adSource.rank} ")

            // A source of any other type starts no load, and no load callback follows.
            when (adSource.type) {
                AdSource.ADTYPE_IN -> {
                    val ad = getInsertAdByID(adSource.ID, customContext)
                    // Assigned before loading so showAd can check isLoaded on this same object.
                    loadedAd = ad
                    ad.adListener = InterstitialAdListener(this, ad)
                    ad.loadAd(GmsAdRequest.Builder().build())
                }
                AdSource.ADTYPE_N_A, AdSource.ADTYPE_N_B -> {
                    val builder = AdLoader.Builder(
                        Core.app,
                        adSource.ID
                    )
                    builder.forUnifiedNativeAd(NativeAdLoadedListener(this, adSource))
                    builder.withAdListener(AdFailListener(this, adSource))
                    val adLoader = builder.build()
                    adLoader.loadAd(GmsAdRequest.Builder().build())
                }
                AdSource.ADTYPE_OPEN -> {
                    AppOpenAd.load(
                        Core.app,
                        adSource.ID,
                        GmsAdRequest.Builder().build(),
                        1,
                        OpenAdLoadCallback(this, adSource)
                    )
                }
            }
        }

    }

    /**
     * Placement-independent ad state whose default state value is 1.
     */
    data class ADState(val state: Int = 1)

    /**
     * Pairs a native ad with its source's more_settings so the click and visibility setting can be
     * applied when it is displayed.
     */
    data class NativeCache(val ad: UnifiedNativeAd, val setting: AdSource.ADSetting?)

    /**
     * Loads a native ad into a caller's view; the instance serves as both the AdListener and the
     * native-loaded listener of each AdLoader it builds. showAd checks the gates and the cache,
     * requestAd loads through loadNextAd, and failures move to the next source or one fresh pass.
     */
    class NativeAdLoader(
        private var context: Context,
        private var postType: Int,
        private var onNativeAdReady: ((adView: UnifiedNativeAdView, ad: UnifiedNativeAd) -> Unit)? = null,
        private var onFailed: (() -> Unit)? = null
    ) : AdListener(), UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        /**
         * After a cancel, an ad that still arrives is cached under its unit ID instead of being
         * displayed.
         */
        private var cancelled = false

        private var adView: UnifiedNativeAdView? = null
        private var adId: String? = null
        private var setting: AdSource.ADSetting? = null
        private var adLoader: AdLoader? = null

        /**
         * Number of extra passes over a fresh source list after the sources run out.
         */
        private var retryCount = 1
        private var sources = AdManager.getAdsByAdType(postType)

        /**
         * When loadNextAd returns null because there are no sources or the next ID is already
         * loading, no load starts and no callback follows.
         */
        fun requestAd() {
            postRequestEvent(postType)
            adLoader = loadNextAd()
            adLoader?.loadAd(GmsAdRequest.Builder().build())
        }

        /**
         * Same effect as cancel: the callback and view references are dropped, so a late result is
         * cached rather than bound.
         */
        fun release() {
            cancelled = true
            onNativeAdReady = null
            adView = null
        }

        fun cancel() {
            cancelled = true
            onNativeAdReady = null
            adView = null
        }

        /**
         * Counts clicks per placement for the click limits in adCountCheck.
         */
        override fun onAdClicked() {
            val counter = CoreDao.counterDao.queryByType(postType, ADCounter.SHOW_TYPE_CLICK)
            if (counter == null) {
                CoreDao.counterDao.saveCount(ADCounter(postType, 1, ADCounter.SHOW_TYPE_CLICK))
            } else {
                CoreDao.counterDao.saveCount(ADCounter(postType, counter.count + 1, ADCounter.SHOW_TYPE_CLICK))
            }
        }

        /**
         * Frees the ID for other loads, then tries the next source, or reloads the list once and
         * otherwise reports onFailed. adId is set by loadNextAd before any load this listener can
         * receive.
         */
        override fun onAdFailedToLoad(error: LoadAdError) {
            inLoadingID.remove(adId!!)
            if (sources.isEmpty()) {
                if (retryCount > 0) {
                    retryCount--
                    sources = AdManager.getAdsByAdType(postType)
                    requestAd()
                } else {
                    onFailed?.invoke()
                }
            } else {
                requestAd()
            }
        }

        /**
         * A cancelled loader caches the ad as ADTYPE_NA with its setting. A loader with no view
         * drops the result. Otherwise the ad is bound, its setting applied, the caller notified
         * and the show counted.
         */
        override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
            Logger.d("[AD]Native load success! $adId")
            inLoadingID.remove(adId!!)
            if (cancelled) {
                postReqSuccessEvent(postType, false)
                adId?.let {
                    adCache.put(it, Cache(AdSource.ADTYPE_NA, NativeCache(ad, setting), it))
                }
                return
            }
            if (adView == null) {
                return
            }
            postShowChanceSuccessEvent(postType)

            postReqSuccessEvent(postType, false)
            adView!!.setNativeAd(ad)
            setting?.apply {
                AdManager.settingClickEnable(this, adView!!)
            }
            onNativeAdReady?.invoke(adView!!, ad)
            recordShowCount()
        }

        /**
         * Applies the same gates as AdRequest.loadAndShow, then binds the view and calls setView
         * before any ad is available. A cached NativeCache is shown at once and removed from the
         * cache; otherwise a network load starts.
         */
        fun showAd(parents: UnifiedNativeAdView, setView: (adView: UnifiedNativeAdView) -> Unit) {
            postShowChanceEvent(postType)
            if (sources.isEmpty()) {
                Logger.d("[AD] Native AD Empty !!")
                onFailed?.invoke()
                postConnEvent(postType, false)
                return
            }
            if (!randomShow(adConfigs?.rate ?: 100)) {
                Logger.d("[AD] AD Disable !!")
                onFailed?.invoke()
                postConnEvent(postType, false)
                return
            }
            if (adCountCheck(postType)) {
                onFailed?.invoke()
                return
            }
            this.adView = parents
            setView(parents)
            val cache: Cache<NativeCache>? = findCacheByPos<NativeCache>(sources)

            // The is-check lets cache.cache be used as NativeCache in the lines below.
            if (cache != null && cache.cache is NativeCache) {
                Analytics.logEvent("result_pre_ads_show", null)
                Logger.d("[AD]Native AD use cache! ")
                if (postType == AD_TYPE_SPEED) {
                    Analytics.logEvent("tspeed_ads_show_success_pre")
                }
                postShowChanceSuccessEvent(postType)
                parents.setNativeAd(cache.cache.ad)
                Logger.d("[AD]AD Setting ${cache.cache.setting}")
                cache.cache.setting?.apply {
                    AdManager.settingClickEnable(this, parents)
                }
                onNativeAdReady?.apply {
                    this.invoke(parents, cache.cache.ad)
                }
                recordShowCount()
                adCache.remove(cache.id)
                return
            }
            requestAd()
        }

        /**
         * Read, increment and save of this placement's show counter; the first show creates a row
         * with count 1.
         */
        fun recordShowCount() {
            val counter = CoreDao.counterDao.queryByType(postType, ADCounter.SHOW_TYPE_SHOW)
            if (counter == null) {
                CoreDao.counterDao.saveCount(ADCounter(postType, 1, ADCounter.SHOW_TYPE_SHOW))
            } else {
                counter.count += 1
                CoreDao.counterDao.saveCount(counter)
            }
        }

        /**
         * Pops the next source. If its ID is already loading, it returns null without trying later
         * sources. Otherwise it records the setting and ID that the callbacks read, marks the ID
         * as loading, and builds a loader that reports back to this instance.
         */
        fun loadNextAd(): AdLoader? {
            if (sources.isEmpty()) {
                postConnEvent(postType, false)
                return null
            }
            val adSource = sources.removeFirst()
            if (isADInLoad(adSource.ID)) {
                Logger.d("[AD]Native AD is loading ->>>>>>> $adSource")
                postConnEvent(postType, false)
                return null
            }
            setting = adSource.more_settings
            adId = adSource.ID
            Logger.d("[AD]Native AD loading now! ->>>>>>> $adId")
            inLoadingID.add(adId!!)

            val builder = AdLoader.Builder(
                context,
                adId!!
            )
            builder.forUnifiedNativeAd(this)
            builder.withAdListener(this)

            return builder.build()
        }

    }

    /**
     * Only logs initState and the status entries for a fixed list of adapter class names;
     * initialization completing changes no state here.
     */
    object AdInitCallback : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus) {
            val adapterStatusMap = status.adapterStatusMap
            Logger.d("Initial State:${initState}")
            Logger.d("first:${adapterStatusMap["com.google.android.gms.ads.MobileAds"]}")
            Logger.d("two:${adapterStatusMap["com.verizon.ads.edition.VAS"]}")
            Logger.d("three:${adapterStatusMap["com.google.ads.mediation.inmobi.InMobiAdapter"]}")
            Logger.d("four:${adapterStatusMap["com.google.ads.mediation.mintegral.MintegralAdapter"]}")
            Logger.d("five:${adapterStatusMap["com.google.ads.mediation.ironsource.IronSourceAdapter"]}")
            Logger.d("six:${adapterStatusMap["com.google.ads.mediation.unity.UnityAdapter"]}")
            Logger.d("seven:${adapterStatusMap["com.google.ads.mediation.applovin.AppLovinMediationAdapter"]}")
        }
    }

}
