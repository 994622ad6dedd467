package app.main.events

import com.snail.main.model.AdSource

internal class AdSourceRankComparator4<T> : Comparator<T> {
    /**
     * Ascending by rank; the cast fails for anything not AdSource.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as AdSource).rank, (b as AdSource).rank)
}
