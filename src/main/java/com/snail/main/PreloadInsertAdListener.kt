package com.snail.main

import com.snail.main.model.AdSource
import e.e.b.d.a.c_2
import e.e.b.d.a.l_2
import e.e.b.d.a.m_2
import e.f.a.g_2
import java.util.LinkedList

internal class PreloadInsertAdListener(
        private val pos: Int,
        private val source: AdSource,
        private val insertAd: l_2,
        private val list: LinkedList<AdSource>
) : c_2() {
    override fun H(error: m_2?) {
        AdManager.inLoadingID.remove(source.ID)
        g_2.b("[AD]Preload AD  insertAD:${insertAd.b()} $pos Failed!")
        // Continues with the same list and position after the failed ID is released.
        AdManager.preloadInsertAD(list, pos)
    }


    /**
     * Success is posted and the ID released before the ad is cached under source.ID.
     */
    override fun O() {
        AdManager.postReqSuccessEvent(pos, true)
        AdManager.inLoadingID.remove(source.ID)
        super.O()
        g_2.b("[AD]Preload AD  insertAD:${insertAd.b()} $pos Success!")
        AdManager.adCache[source.ID] = AdManager.Cache(source.type, insertAd, source.ID)
    }
}
