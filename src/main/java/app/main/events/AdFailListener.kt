package app.main.events

import com.snail.main.AdManager
import com.snail.main.model.AdSource
import e.e.b.d.a.c_2
import e.e.b.d.a.m_2

class AdFailListener(private val owner: AdManager.AdRequest, private val adSource: AdSource) : c_2() {

    override fun H(adError: m_2) {
        // Clears the loading mark; the request hears of the failure only if it is not already
        // finished.
        AdManager.inLoadingID.remove(adSource.ID)
        if (owner.isFinished.not()) owner.onLoadFailed()
    }

    override fun z() {
        owner.recordClick()
    }
}
