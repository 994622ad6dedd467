package com.snail.main

import com.snail.main.model.AdSource
import e.e.b.d.a.a0.k_2
import e.f.a.g_2

internal class PreloadNativeListener(
        private val pos: Int,
        private val source: AdSource
) : k_2.a {
    override fun k(ad: k_2) {
        AdManager.postReqSuccessEvent(pos, true)
        AdManager.inLoadingID.remove(source.ID)
        g_2.b("[AD]Preload AD  NativeAD:${source.ID} Success pos:$pos adType:${source.type}")
        // The cache is keyed by source ID, so a later load of the same ID replaces this entry.
        AdManager.adCache[source.ID] = AdManager.Cache(source.type, AdManager.NativeCache(ad, source.more_settings), source.ID)
    }
}
