package app.main.events

import com.snail.main.model.AdSource

internal class AdSourceRankComparator5<T> : Comparator<T> {
    /**
     * Lower rank sorts first; arguments must be AdSource or it throws.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as AdSource).rank, (b as AdSource).rank)
}
