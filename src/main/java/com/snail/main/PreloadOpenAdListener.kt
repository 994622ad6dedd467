package com.snail.main

import com.snail.main.model.AdSource
import e.e.b.d.a.m_2
import e.e.b.d.a.y.a
import e.e.b.d.a.y.b
import e.f.a.g_2
import app.stats.Analytics
import java.util.LinkedList

internal class PreloadOpenAdListener(
        private val source: AdSource,
        private val list: LinkedList<AdSource>,
        private val type: Int
) : a() {
    override fun b(error: m_2?) {
        super.b(error)
        AdManager.inLoadingID.remove(source.ID)
        g_2.b("[AD]Preload AD  OpenAD:${source.ID} Failed")
        // On failure, moves on with the same list and type after releasing the ID.
        AdManager.preLoadOpenAd(list, type)
    }

    override fun c(ad: b) {
        super.c(ad)
        Analytics.logEvent("loading_ads_request_success")
        AdManager.inLoadingID.remove(source.ID)
        // Cached by source ID, replacing any earlier entry for that ID.
        AdManager.adCache[source.ID] = AdManager.Cache(source.type, ad, source.ID)
    }
}
