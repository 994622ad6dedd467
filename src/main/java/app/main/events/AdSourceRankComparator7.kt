package app.main.events

import com.snail.main.model.AdSource

internal class AdSourceRankComparator7<T> : Comparator<T> {
    /**
     * Lower rank comes first; both values are cast to AdSource.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as AdSource).rank, (b as AdSource).rank)
}
