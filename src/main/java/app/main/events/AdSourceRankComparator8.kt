package app.main.events

import com.snail.main.model.AdSource

internal class AdSourceRankComparator8<T> : Comparator<T> {
    /**
     * Ascending by rank; a mismatched element type throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as AdSource).rank, (b as AdSource).rank)
}
