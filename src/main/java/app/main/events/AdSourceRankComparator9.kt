package app.main.events

import com.snail.main.model.AdSource

internal class AdSourceRankComparator9<T> : Comparator<T> {
    /**
     * Sorts by rank, lowest first; the unchecked cast requires AdSource elements.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as AdSource).rank, (b as AdSource).rank)
}
