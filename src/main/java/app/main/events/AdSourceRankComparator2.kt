package app.main.events

import com.snail.main.model.AdSource

internal class AdSourceRankComparator2<T> : Comparator<T> {
    /**
     * Ascending rank order; both arguments are cast to AdSource unchecked.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as AdSource).rank, (b as AdSource).rank)
}
