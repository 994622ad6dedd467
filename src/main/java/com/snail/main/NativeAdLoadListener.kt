package com.snail.main

import com.snail.main.dao.CoreDao
import com.snail.main.model.ADCounter
import com.snail.main.model.AdSource
import e.e.b.d.a.c_2
import e.e.b.d.a.m_2
import e.f.a.g_2
import java.util.LinkedList

class NativeAdLoadListener(val source: AdSource, private val list: LinkedList<AdSource>, private val type: Int) : c_2() {
    override fun H(error: m_2?) {
        AdManager.inLoadingID.remove(source.ID)
        g_2.b("[AD]Preload AD  NativeAD:${source.ID} Failed")
        // Falls back to loading again from the same list and type.
        AdManager.preLoadNativeAd(list, type)
    }

    /**
     * Adds one to the stored count for this type, starting at 1 when no row exists.
     */
    override fun z() {
        super.z()
        val obj = CoreDao.helper.b().queryByType(type, 2)
        if (obj == null) {
            CoreDao.helper.b().saveCount(ADCounter(type, 1, 2))
        } else {
            CoreDao.helper.b().saveCount(ADCounter(type, obj.count + 1, 2))
        }
    }
}
